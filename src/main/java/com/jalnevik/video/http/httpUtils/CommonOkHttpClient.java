/*
 * Holds one OkHttpClient, built once in a static initializer, and starts calls on it. get and post
 * are identical: both enqueue the request asynchronously with a CommonJsonCallback and return the
 * Call, so the caller can cancel it. newCall hands back an unstarted Call for callers that run it
 * themselves.
 */
package com.jalnevik.video.http.httpUtils;

import android.content.Context;

import com.jalnevik.video.http.constants.RequestConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CommonOkHttpClient {

    private static final int TIME_OUT = 30;


    private static OkHttpClient mOkHttpClient;

    static {


        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();

        //header agent config
        okHttpBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws java.io.IOException {
                // Runs for every request; addHeader appends a User-Agent of "android" rather than
                // replacing one already set.
                Request request = chain.request().newBuilder()
                        .addHeader("User-Agent", "android")
                        .build();
                return chain.proceed(request);
            }
        });

        // Connect, read and write each time out after 30 seconds.
        okHttpBuilder.connectTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(TIME_OUT, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(TIME_OUT, TimeUnit.SECONDS);
        // Redirect responses are followed by the client, so callbacks see only the final response.
        okHttpBuilder.followRedirects(true);

        mOkHttpClient = okHttpBuilder.build();


    }


    /**
     * Returns the same instance on every call.
     */
    public static OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * send the get request
     *
     * @param request
     * @param callBack
     * @return
     */
    public static Call get(Context context, Request request, DisposeDataHandle callBack, RequestConfig requestConfig) {
        // The request as built by the caller decides whether it is a GET or a POST; this method
        // only enqueues it.
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(context, callBack, requestConfig));
        return call;
    }


    /**
     * @param request
     */
    public static Call newCall(Request request) {
        return mOkHttpClient.newCall(request);

    }

    /**
     * send the post request
     *
     * @param request
     * @param callBack
     * @return
     */
    public static Call post(Context context, Request request, DisposeDataHandle callBack, RequestConfig requestConfig) {
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new CommonJsonCallback(context, callBack, requestConfig));
        return call;
    }

}
