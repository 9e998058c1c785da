package com.jalnevik.video.http.constants;

import androidx.annotation.NonNull;

/**
 * Per-request options. A new Builder has everything off; setDefault() turns on the toast for
 * non-200 answers, which is how most requests are sent.
 */
public class RequestConfig {
    private final boolean requestHasUserId;
    private final boolean responseFailureOpenToast;

    private RequestConfig(Builder builder) {
        requestHasUserId = builder.requestHasUserId;
        responseFailureOpenToast = builder.responseFailureOpenToast;
    }

    /**
     * Whether the stored user id is added to the params.
     */
    public boolean getRequestHasUserId() {
        return requestHasUserId;
    }

    /**
     * Whether a non-200 answer shows a toast.
     */
    public boolean getResponseFailureOpenToast() {
        return responseFailureOpenToast;
    }

    @NonNull
    @Override
    public String toString() {
        return "RequestConfig{requestHasUserId=" + requestHasUserId + ", responseFailureOpenToast=" + responseFailureOpenToast + "}";
    }

    public static class Builder {
        private boolean requestHasUserId = false;
        private boolean responseFailureOpenToast = false;

        public Builder setDefault() {
            requestHasUserId = false;
            responseFailureOpenToast = true;
            return this;
        }

        public Builder setRequestHasUserId(boolean requestHasUserId) {
            this.requestHasUserId = requestHasUserId;
            return this;
        }

        public RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
