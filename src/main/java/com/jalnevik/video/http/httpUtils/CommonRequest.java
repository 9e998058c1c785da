package com.jalnevik.video.http.httpUtils;

import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;

public class CommonRequest {

    /**
     * A POST of body to url, with each of headers' entries as a header.
     */
    public static Request createPostRequest(String url, RequestBody body, RequestParams headers) {
        Headers.Builder headerBuilder = new Headers.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.urlParams.entrySet()) {
                headerBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        return new Request.Builder().url(url).post(body).headers(headerBuilder.build()).build();
    }
}
