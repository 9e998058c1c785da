/*
 * Wraps HttpRequest's POST helpers in per-Context client objects, with one method per endpoint.
 * Callers get a client from singleton(), which caches it in a weak map keyed by the Context they
 * pass. Each endpoint method builds its parameter map and hands the URL, a listener and HR.class
 * to HttpRequest. HttpRequest adds the public parameters, signs JSON bodies and dispatches the
 * call. Responses come back as HR objects in DisposeDataListener callbacks.
 */
package com.jalnevik.video.http;

import android.content.Context;

import androidx.annotation.NonNull;

import com.jalnevik.video.http.constants.RequestConfig;
import com.jalnevik.video.http.constants.RequestURL;
import com.jalnevik.video.http.httpUtils.DisposeDataListener;
import com.jalnevik.video.http.model.ModuleConf;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds one client per Context and sends every request through HttpRequest with that Context's
 * application context.
 */
public class HttpClient {

    /**
     * The map is keyed weakly by the caller's Context, so an entry can be dropped once that
     * Context is otherwise unreachable. Reads and writes of the map happen only under the class
     * lock in singleton().
     */
    private static final WeakHashMap<Context, HttpClient> INSTANCES = new WeakHashMap<>();
    private final Context mContext;

    private HttpClient(@NonNull Context context) {
        // The application context, so a cached client does not keep an Activity key reachable.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Two calls with the same Context object return the same client. Two different Activities get
     * two separate clients.
     */
    public static HttpClient singleton(@NonNull Context context) {
        synchronized (HttpClient.class) {
            HttpClient instance = INSTANCES.get(context);
            if (instance == null) {
                instance = new HttpClient(context);
                INSTANCES.put(context, instance);
            }
            return instance;
        }
    }


    public void addNewUserLikeType(Map<String, Object> param, DisposeDataListener listener) {
        // The config makes addPublicParams add the stored user id to param, unless param already
        // has a user_id key. param itself is modified, so a map the caller reuses keeps that id
        // afterwards.
        HttpRequest.postRequest(mContext, RequestURL.ADD_NEW_USER_LIKE_TYPE, param, listener, new RequestConfig.Builder().setRequestHasUserId(true).build(), HR.class);
    }

    public void getLoginEntry() {
        Map<String, Object> params = new HashMap<>();
        Map<String, Integer> details = new HashMap<>();
        details.put("b", 2);
        details.put("a", 1);
        params.put("fdv_url", "abc");
        params.put("details", details);

        HttpRequest.postRequest(mContext, RequestURL.LOGIN_GET_LOGIN_ENTRY, params, new DisposeDataListener() {
            @Override
            public void onSuccess(HR success) {

            }

            @Override
            public void onFailure(HR failure, boolean cancel) {

            }
        }, HR.class);

    }

    public void getModuleConf(ModuleConf.Callbacks callbacks) {
        // This overload sends an empty business map with a default RequestConfig.
        HttpRequest.postRequest(mContext, RequestURL.GET_MODULE_CONF, new DisposeDataListener() {
            @Override
            public void onSuccess(HR success) {
                // The HR body is parsed into ModuleConf before the callbacks see it. Failures,
                // including cancellations, go straight to callbacks.fail with the cancel flag.
                ModuleConf moduleConf = success.parseObject(ModuleConf.class);
                callbacks.execute(moduleConf);
            }

            @Override
            public void onFailure(HR failure, boolean cancel) {
                callbacks.fail(failure, cancel);
            }
        }, HR.class);
    }

    public void login() {
        Map<String, Object> params = new HashMap<>();
        params.put("user_name", "demo_user");
        params.put("user_password", "YOUR_PASSWORD");
        params.put("network_name", "归因渠道");

        HttpRequest.postRequest(mContext, RequestURL.LOGIN, params, new DisposeDataListener() {
            @Override
            public void onSuccess(HR success) {
            }

            @Override
            public void onFailure(HR failure, boolean cancel) {
            }
        }, HR.class);
    }

}
