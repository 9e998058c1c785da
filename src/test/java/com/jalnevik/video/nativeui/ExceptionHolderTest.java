/*
 * Tests the holder views that cover a content container with loading, empty and error states. A
 * Factory takes the activity, the container and one or more holder types; holderMatch builds an
 * ExceptionHolder from which each concrete holder is fetched by class. Showing a holder hides the
 * container's content, and hiding it shows the content again. A listener hears show and dismiss,
 * and a click listener hears button clicks with holder type and click kind.
 */
package com.jalnevik.video.nativeui;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnevik.video.example.Await;
import com.jalnevik.video.mobilink.R;
import com.jalnevik.video.nativeui.holder.AnimLoadingHolder;
import com.jalnevik.video.nativeui.holder.DefaultEmptyExceptionHolder;
import com.jalnevik.video.nativeui.holder.ExceptionClickType;
import com.jalnevik.video.nativeui.holder.ExceptionHolder;
import com.jalnevik.video.nativeui.holder.ExceptionHolderListener;
import com.jalnevik.video.nativeui.holder.GlobalExceptionErrorHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHolderTest {
    private Activity activity;
    private FrameLayout container;
    /**
     * The container's only child before any holder is added; its visibility shows whether a holder
     * covers it.
     */
    private View content;
    /**
     * Records listener and click calls as strings in the order they happen.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUpScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        content = new TextView(activity);
        container.addView(content);
        activity.setContentView(container);
    }

    /**
     * Builds a holder set for the given types over the test container.
     */
    private ExceptionHolder holders(ExceptionHolder.HolderType... types) {
        return new ExceptionHolder.Factory(activity).setLayout(container).setHolderTypeList(types).holderMatch();
    }

    private final ExceptionHolderListener listener = new ExceptionHolderListener() {
        @Override
        public void onHolderShowed(ExceptionHolder.HolderType holderType) {
            heard.add("showed " + holderType);
        }

        @Override
        public void onHolderDismiss(ExceptionHolder.HolderType holderType) {
            heard.add("dismissed " + holderType);
        }
    };

    @Test
    public void loadingHidesTheScreenWhileShownAndTheListenerHearsIt() {
        // Uses setHolderType for a single type instead of a list.
        AnimLoadingHolder loading = (AnimLoadingHolder) new ExceptionHolder.Factory(activity).setLayout(container)
                .setHolderType(ExceptionHolder.HolderType.EXCEPTION_HOLDER_LOADING).holderMatch().obtainHolder(AnimLoadingHolder.class);
        loading.setHolderListener(listener);

        loading.showLoading();
        assertEquals(View.VISIBLE, loading.getRootLayout().getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        LottieAnimationView animation = loading.getRootLayout().findViewById(R.id.holder_anim_loading);
        // Waits until the animation view has a composition before hiding the loading state.
        Await.until(() -> animation.getComposition() != null);

        loading.hideLoading();
        assertEquals(View.GONE, loading.getRootLayout().getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals(List.of("showed " + ExceptionHolder.HolderType.EXCEPTION_HOLDER_LOADING,
                "dismissed " + ExceptionHolder.HolderType.EXCEPTION_HOLDER_LOADING), heard);
    }

    @Test
    public void theEmptyHolderShowsItsDefaultTextOrAGivenOneAndOtherHoldersStayHidden() {
        // With every type built, the empty and error holders get distinct root view ids.
        ExceptionHolder holder = holders(ExceptionHolder.HolderType.values());
        DefaultEmptyExceptionHolder empty = (DefaultEmptyExceptionHolder) holder.obtainHolder(DefaultEmptyExceptionHolder.class);
        GlobalExceptionErrorHolder error = (GlobalExceptionErrorHolder) holder.obtainHolder(GlobalExceptionErrorHolder.class);
        TextView text = empty.getRootLayout().findViewById(R.id.holder_content_text);
        assertNotEquals(empty.getRootLayout().getId(), error.getRootLayout().getId());

        empty.showEmptyHolder();
        assertEquals(activity.getString(R.string.exception_error_no_data), text.getText().toString());
        // The empty state hides the stroke button.
        assertEquals(View.GONE, empty.getRootLayout().findViewById(R.id.holder_stroke_button).getVisibility());
        assertEquals(View.GONE, error.getRootLayout().getVisibility());
        // A given text replaces the default no-data text.
        empty.showEmptyHolder("Nothing saved yet");
        assertEquals("Nothing saved yet", text.getText().toString());

        empty.hideEmptyHolder();
        assertEquals(View.GONE, empty.getRootLayout().getVisibility());
        assertEquals(View.GONE, error.getRootLayout().getVisibility());
        assertEquals(View.VISIBLE, content.getVisibility());
    }

    @Test
    public void theGlobalErrorsRetryClickReachesTheClickListener() {
        GlobalExceptionErrorHolder error = (GlobalExceptionErrorHolder) holders(ExceptionHolder.HolderType.EXCEPTION_HOLDER_GLOBAL_ERROR)
                .obtainHolder(GlobalExceptionErrorHolder.class);
        // The click listener gets the view, the holder type and the click kind; the stroke button
        // reports REQUEST_RETRY_CLICK. It is heard after the show event.
        error.setHolderClickListener((view, holderType, clickType) -> heard.add(holderType + " " + clickType));
        error.setHolderListener(listener);

        error.showGlobalError();
        error.getRootLayout().findViewById(R.id.holder_stroke_button).performClick();

        assertEquals(List.of("showed " + ExceptionHolder.HolderType.EXCEPTION_HOLDER_GLOBAL_ERROR,
                ExceptionHolder.HolderType.EXCEPTION_HOLDER_GLOBAL_ERROR + " " + ExceptionClickType.REQUEST_RETRY_CLICK), heard);
    }

    @Test
    public void withoutALayoutItThrowsAndWithoutATypeItGivesNull() {
        // With no layout, holderMatch throws IllegalArgumentException. With a layout but no types,
        // it returns null. Asking for a holder class whose type was not listed also gives null.
        assertThrows(IllegalArgumentException.class, () -> new ExceptionHolder.Factory(activity).holderMatch());
        assertNull(new ExceptionHolder.Factory(activity).setLayout(container).holderMatch());
        assertNull(holders(ExceptionHolder.HolderType.EXCEPTION_HOLDER_LOADING).obtainHolder(DefaultEmptyExceptionHolder.class));
    }
}
