/*
 * Collects key/value pairs into a fastjson JSONObject and turns them into an OkHttp body with a
 * fixed UTF-8 JSON media type. HttpRequest uses it to wrap its "params" and "public" maps.
 */
package com.jalnevik.video.http;

import com.alibaba.fastjson.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyUtils {

    private static final String MEDIA_TYPE = "application/json; charset=utf-8";

    public static class Builder {
        private JSONObject params = new JSONObject();

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }


        public RequestBody builder() {
            return RequestBody.create(MediaType.parse(MEDIA_TYPE), params == null ? "" : params.toString());
        }
    }
}
