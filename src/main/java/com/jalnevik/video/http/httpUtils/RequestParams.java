package com.jalnevik.video.http.httpUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value pairs that CommonRequest sends as the request's headers.
 */
public class RequestParams {
    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }
}
