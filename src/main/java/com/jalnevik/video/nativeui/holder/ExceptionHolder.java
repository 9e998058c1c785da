/*
 * Builds and looks up overlay holders for a host layout. Factory collects a context, a layout and
 * either a single HolderType or an array of them. holderMatch maps each type to a holder class,
 * instantiates it reflectively through its (Context, ViewGroup) constructor, which attaches it to
 * the layout, and stores it under the class name. obtainHolder returns a stored holder by class,
 * or null. Any failure during creation prints the stack trace and makes holderMatch return null,
 * while holders created before the failure stay attached to the layout.
 */
package com.jalnevik.video.nativeui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.InvocationTargetException;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class ExceptionHolder {

    private final Map<String, ExceptionBaseHolder> mBaseHolderMap;

    private ExceptionHolder(Context context, ViewGroup layoutView, Map<String, ExceptionBaseHolder> map) {
        mBaseHolderMap = map;
    }

    /**
     * A null holder produces a checked plain Exception rather than a null return.
     */
    public View getHolderRootView(@Nullable ExceptionBaseHolder baseHolder) throws Exception {
        if (baseHolder == null) {
            throw new Exception("base holder no");
        } else {
            return baseHolder.getRootView();
        }
    }

    public enum HolderType {
        EXCEPTION_HOLDER_GLOBAL_ERROR(17),
        EXCEPTION_HOLDER_LOADING(34),
        EXCEPTION_HOLDER_DEFAULT_EMPTY(51);

        private final int holderType;

        HolderType(int type) {
            holderType = type;
        }

        @NonNull
        @Override
        public String toString() {
            // For the loading type this gives
            // "com.jalnevik.video.nativeui.holder.ExceptionHolder$HolderType( holderType=34 )".
            return HolderType.class.getName() + "( holderType=" + holderType + " )";
        }
    }

    /**
     * Lookup is by exact class name, so DefaultEmptyExceptionHolder.class finds the empty holder
     * while GlobalExceptionErrorHolder.class does not, even though one extends the other.
     */
    public ExceptionBaseHolder obtainHolder(Class<?> cls) {

        String key = cls.getName();

        if (!mBaseHolderMap.containsKey(key)) {
            return null;
        }

        return mBaseHolderMap.get(key);
    }

    private static synchronized <T extends ExceptionBaseHolder> void obtainHolderClass(
            Context context, ViewGroup layoutView, Map<String, ExceptionBaseHolder> mBaseHolderMap, Class<T> clsObj) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // The holder class needs a public (Context, ViewGroup) constructor. A repeated class
        // replaces the map entry, leaving the earlier instance attached to the layout but
        // unreachable.
        ExceptionBaseHolder baseHolder = clsObj.getConstructor(
                Context.class, ViewGroup.class).newInstance(context, layoutView);
        mBaseHolderMap.put(clsObj.getName(), baseHolder);
    }

    private static synchronized <T extends ExceptionBaseHolder> void obtainHolderClass(
            Context context, ViewGroup layoutView, Map<String, ExceptionBaseHolder> mBaseHolderMap, Object[] clsObj) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Holders are created in array order. A failure stops the loop and keeps the holders
        // already created.
        for (Object object : clsObj) {
            obtainHolderClass(context, layoutView, mBaseHolderMap, (Class<T>) object);
        }
    }

    private static synchronized Object getClassObject(HolderType holderType) {
        Object clsObject = null;
        // A null HolderType throws NullPointerException here, which holderMatch catches, so it
        // returns null.
        switch (holderType) {
            case EXCEPTION_HOLDER_LOADING:
                clsObject = AnimLoadingHolder.class;
                break;
            case EXCEPTION_HOLDER_DEFAULT_EMPTY:
                clsObject = DefaultEmptyExceptionHolder.class;
                break;
            case EXCEPTION_HOLDER_GLOBAL_ERROR:
                clsObject = GlobalExceptionErrorHolder.class;
                break;
        }

        return clsObject;
    }

    /**
     * Setters return the same Factory so calls can be chained before holderMatch.
     */
    public static final class Factory {
        private final Context context;
        private ViewGroup layout;
        private HolderType holderType;
        private HolderType[] holderTypeList;

        public Factory(@NonNull Context context) {
            this.context = context;
        }

        public Factory setLayout(ViewGroup layout) {
            this.layout = layout;

            return this;
        }

        public Factory setHolderType(HolderType holderType) {
            this.holderType = holderType;

            return this;
        }

        public Factory setHolderTypeList(HolderType[] holderTypeList) {
            this.holderTypeList = holderTypeList;

            return this;
        }

        public ExceptionHolder holderMatch() throws IllegalArgumentException, NullPointerException {

            // A missing layout is the one error thrown to the caller. Later failures are caught
            // and turned into a null result.
            if (layout == null) {
                throw new IllegalArgumentException("holder type and layout id cannot be null. ");
            }

            Map<String, ExceptionBaseHolder> exceptionBaseHolder = new HashMap<>();

            // A non-null type array takes precedence, and holderType is then ignored.
            boolean isHolderList = holderTypeList != null;

            // Holders are created via reflection; serialize creation across threads
            synchronized (ExceptionHolder.class) {
                try {
                    if (isHolderList) {
                        Object[] list = new Object[holderTypeList.length];
                        for (int i = 0; i < holderTypeList.length; i++) {
                            list[i] = getClassObject(holderTypeList[i]);
                        }

                        obtainHolderClass(context, layout, exceptionBaseHolder, list);
                    } else {
                        if (holderType == null) {
                            // Thrown inside the try, so it is caught below and the caller receives
                            // null rather than this exception.
                            throw new InvalidParameterException("holder type or holder list type cannot be null");
                        }
                        // Exactly one of the three checks matches a non-null type, so a single
                        // holder is created.
                        if (holderType == HolderType.EXCEPTION_HOLDER_GLOBAL_ERROR) {
                            // 实例化家在 errorLayout 的 Holder
                            obtainHolderClass(context, layout, exceptionBaseHolder, GlobalExceptionErrorHolder.class);
                        }

                        if (holderType == HolderType.EXCEPTION_HOLDER_LOADING) {
                            // 实例化家在 loading 的 Holder
                            obtainHolderClass(context, layout, exceptionBaseHolder, AnimLoadingHolder.class);
                        }

                        if (holderType == HolderType.EXCEPTION_HOLDER_DEFAULT_EMPTY) {
                            // 实例化加载 empty 的 Holder
                            obtainHolderClass(context, layout, exceptionBaseHolder, DefaultEmptyExceptionHolder.class);
                        }
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();

                    return null;
                }
            }

            // The returned holder only carries the map, and holders are retrieved from it with
            // obtainHolder.
            return new ExceptionHolder(context, layout, exceptionBaseHolder);
        }
    }
}
