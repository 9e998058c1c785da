package com.jalnevik.video.http;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.telecom.Call;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps at most one RetrySuspender per Call, in a map with weak keys.
 */
public class HttpRetryTimeout {
    public static final int RETRY_MAX_ATTEMPTS = 2;
    public static final int RETRY_TIMEOUT = 3;
    private static volatile WeakHashMap<Call, RetrySuspender> weakInstance;


    public static synchronized void with(Context context, Call call) {

        // Double-checked creation on a volatile field, so every caller sees the same map.
        if (weakInstance == null) {
            synchronized (HttpRetryTimeout.class) {
                if (weakInstance == null) {
                    weakInstance = new WeakHashMap<>();
                }
            }
        }
        RetrySuspender retrySuspender = weakInstance.get(call);
        // Later calls with the same Call reuse the existing suspender instead of making another.
        if (retrySuspender == null) {
            retrySuspender = new RetrySuspender(context, call);
            weakInstance.put(call, retrySuspender);
        }

    }

    private static final class RetrySuspender {
        private final WeakReference<Call> call;
        // One looper thread serves every suspender, so threads do not pile up with the calls.
        private static final HandlerThread handlerThread = new HandlerThread("http.retrying.suspend");
        private final Handler handler;


        public RetrySuspender(Context context, Call call) {
            // Held weakly, so the suspender does not keep its own weak key in the map.
            this.call = new WeakReference<>(call);
            if (handlerThread.getState() == Thread.State.NEW) {
                handlerThread.start();
            }
            // The looper only exists once the thread has been started
            this.handler = new Handler(handlerThread.getLooper(), new RetryMessageCallback());
        }

    }

    private static class RetryMessageCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            // Only what == 1 is examined, and obj must be a Map holding an Integer under
            // "maxAttempt". Returning false lets the Handler's own handleMessage run as well.
            if (message.what == 1) {
                Map timeoutEventData = (Map) message.obj;
                Integer maxAttempt = (Integer) timeoutEventData.get("maxAttempt");
            }
            return false;
        }
    }

    public interface OnRetryTimeoutListener {
    }
}
