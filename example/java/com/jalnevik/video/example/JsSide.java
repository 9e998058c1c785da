/*
 * Sets up the bridge state the app's native code expects, without a JS engine. The constructor
 * starts MainActivity, installs a ReactApplicationContext backed by a proxy CatalystInstance, and
 * takes the ad module and ad view manager from the app's package. Each JS module the context asks
 * for is another proxy that appends a JsCall to the shared calls list, and deviceEvents,
 * deviceEventNames and viewEvents filter that list afterwards. createNativeAdView, setProps and
 * command reach the view manager as React Native's UIManager would.
 */
package com.jalnevik.video.example;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.jalnevik.video.mobilink.MainActivity;
import com.jalnevik.video.mobilink.MobilinkPackage;
import com.jalnevik.video.mobilink.topon.AnythinkReactContextJavaModule;
import com.jalnevik.video.mobilink.topon.nativead.NativeAdViewManager;
import com.jalnevik.video.mobilink.topon.nativead.RCTNativeAdView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plays React Native's JS side on the JVM, where its JS engine cannot load. It starts the app's
 * MainActivity, hands React Native's ReactInstanceManager a context whose small CatalystInstance
 * records what is sent to JS, and calls the module and view manager of the app's own package as
 * JS would.
 */
public final class JsSide {

    /** One call from the native side into a JS module, such as RCTDeviceEventEmitter.emit. */
    public static final class JsCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JsCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            // A proxied method that takes no arguments gets null for args, which becomes an empty
            // list here.
            this.args = args == null ? List.of() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    /**
     * Recording proxies may be called from React's queue threads while the test thread loops over
     * this list. Copy-on-write iteration works on a snapshot and does not throw
     * ConcurrentModificationException.
     */
    public final List<JsCall> calls = new CopyOnWriteArrayList<>();
    public final ActivityController<MainActivity> activity;
    public final ReactApplicationContext reactContext;
    public final AnythinkReactContextJavaModule module;
    public final NativeAdViewManager viewManager;
    /**
     * The tag is increased before use, so the first view gets 13 and the next 15. Being static,
     * the count carries across JsSide instances in one JVM.
     */
    private static int nextTag = 11;

    private JsSide() {
        Application application = RuntimeEnvironment.getApplication();
        ReactInstanceManager instanceManager = ((ReactApplication) application).getReactNativeHost().getReactInstanceManager();
        // The bundle is run by JS, not by an engine here: React Native is told it has begun.
        ReflectionHelpers.setField(instanceManager, "mHasStartedCreatingInitialContext", true);
        // The activity is built only after the flag above is set, and before the context below,
        // which onHostResume needs an activity for.
        activity = Robolectric.buildActivity(MainActivity.class).setup();

        reactContext = new ReactApplicationContext(application);
        reactContext.initializeWithInstance(catalystInstance());
        // From here on the instance manager hands out this context as its current one.
        ReflectionHelpers.setField(instanceManager, "mCurrentReactContext", reactContext);
        reactContext.onHostResume(activity.get());

        MobilinkPackage appPackage = null;
        // If the package list holds more than one MobilinkPackage, the last one wins.
        for (ReactPackage reactPackage : instanceManager.getPackages()) {
            if (reactPackage instanceof MobilinkPackage) {
                appPackage = (MobilinkPackage) reactPackage;
            }
        }
        // The casts take index 0 of each list as the ad module and the ad view manager, so they
        // depend on the order in which the package creates them.
        module = (AnythinkReactContextJavaModule) appPackage.createNativeModules(reactContext).get(0);
        viewManager = (NativeAdViewManager) appPackage.createViewManagers(reactContext).get(0);
    }

    /**
     * Starts the app's MainActivity with React Native's context in place.
     */
    public static JsSide start() {
        return new JsSide();
    }

    /**
     * The events sent through RCTDeviceEventEmitter under eventName, as their payloads.
     */
    public List<ReadableMap> deviceEvents(String eventName) {
        List<ReadableMap> payloads = new ArrayList<>();
        for (JsCall call : calls) {
            // Matches an emit call on any recorded JS module whose first argument is the event
            // name, and takes the second argument as the payload map.
            if (call.method.equals("emit") && call.args.get(0).equals(eventName)) {
                payloads.add((ReadableMap) call.args.get(1));
            }
        }
        return payloads;
    }

    /**
     * The "eventName" of each payload sent under eventName, in order.
     */
    public List<String> deviceEventNames(String eventName) {
        List<String> names = new ArrayList<>();
        for (ReadableMap payload : deviceEvents(eventName)) {
            names.add(payload.getString("eventName"));
        }
        return names;
    }

    /**
     * The view events (RCTEventEmitter.receiveEvent) that reached JS: [viewTag, name, data].
     */
    public List<List<Object>> viewEvents() {
        List<List<Object>> events = new ArrayList<>();
        for (JsCall call : calls) {
            if (call.method.equals("receiveEvent")) {
                events.add(call.args);
            }
        }
        return events;
    }

    /**
     * Creates a NativeAdView as React Native's UIManager does, with props given as name, value.
     */
    public RCTNativeAdView createNativeAdView(Object... props) {
        ThemedReactContext themedContext = new ThemedReactContext(reactContext, activity.get());
        // JavaOnlyMap.of pairs the varargs as key, value, so ("placementId", "native_feed")
        // becomes {placementId: native_feed}. The last two createView arguments are passed as
        // null.
        return viewManager.createView(nextTag += 2, themedContext, new ReactStylesDiffMap(JavaOnlyMap.of(props)), null, null);
    }

    public void setProps(RCTNativeAdView view, Object... props) {
        // Props are applied through updateProperties as a diff, in the same name, value form as
        // createNativeAdView.
        viewManager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(props)));
    }

    /**
     * Sends a command by its id, as UIManager.dispatchViewManagerCommand does.
     */
    public void command(RCTNativeAdView view, int commandId, Object... args) {
        // The numeric id is sent as its decimal string, so 2 becomes "2", and the remaining
        // arguments are wrapped in a JavaOnlyArray.
        viewManager.receiveCommand(view, String.valueOf(commandId), JavaOnlyArray.of(args));
    }

    private CatalystInstance catalystInstance() {
        // The queues are built from React's default spec, and an exception on any of them is
        // rethrown as a RuntimeException.
        ReactQueueConfigurationImpl queues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.createDefault(), e -> {
                    throw new RuntimeException(e);
                });
        List<NativeModule> noModules = new ArrayList<>();
        return (CatalystInstance) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{CatalystInstance.class},
                (proxy, method, args) -> {
                    // Only the listed methods give real answers. getJSModule returns a recording
                    // proxy, and hasRunJSBundle reports true. Any other method returns false if
                    // its return type is boolean, and null otherwise.
                    switch (method.getName()) {
                        case "getJSModule":
                            return jsModule((Class<?>) args[0]);
                        case "getReactQueueConfiguration":
                            return queues;
                        case "getNativeModules":
                            return noModules;
                        case "hasRunJSBundle":
                            return true;
                        case "toString":
                            return "JsSide.CatalystInstance";
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
    }

    private Object jsModule(Class<?> jsInterface) {
        return Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{jsInterface}, (proxy, method, args) -> {
            // Object methods are answered here: identity hash, identity equality, and the
            // interface's simple name for toString. Proxies can then be printed and kept in
            // collections without being recorded.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                        : method.getName().equals("equals") ? proxy == args[0] : jsInterface.getSimpleName();
            }
            // A new proxy is made for each getJSModule call, but all of them append to the same
            // calls list and return null to the caller.
            calls.add(new JsCall(jsInterface.getSimpleName(), method.getName(), args));
            return null;
        });
    }
}
