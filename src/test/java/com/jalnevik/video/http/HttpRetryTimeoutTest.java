/*
 * Checks that HttpRetryTimeout.with shares a single thread named "http.retrying.suspend" across
 * registered calls, and that a registered call can still be garbage-collected.
 */
package com.jalnevik.video.http;

import android.telecom.Call;

import com.jalnevik.video.example.Await;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.ref.WeakReference;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpRetryTimeoutTest {

    /**
     * Counts the live threads in the JVM that have that exact name.
     */
    private static long suspenderThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("http.retrying.suspend")).count();
    }

    @Test
    public void callsShareOneSuspenderThreadAndCanStillBeCollected() {
        Call first = Shadow.newInstanceOf(Call.class);
        WeakReference<Call> second = new WeakReference<>(Shadow.newInstanceOf(Call.class));

        // The same call is registered twice, then a second call once.
        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), first);
        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), first);
        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), second.get());

        // The second call is held only weakly here, so it is cleared only if HttpRetryTimeout
        // keeps no strong reference to it.
        Await.until(() -> {
            System.gc();
            return second.get() == null;
        });
        // Three registrations still give exactly one thread.
        assertEquals(1, suspenderThreads());
    }
}
