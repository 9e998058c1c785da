package com.jalnevik.video.http;

import android.telecom.Call;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HttpRetryTimeoutTest {

    private static long suspenderThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("http.retrying.suspend")).count();
    }

    @Test
    public void aCallGetsOneSuspenderHowEverOftenItIsGiven() {
        Call first = Shadow.newInstanceOf(Call.class);
        Call second = Shadow.newInstanceOf(Call.class);
        long before = suspenderThreads();

        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), first);
        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), first);
        assertEquals(before + 1, suspenderThreads());

        HttpRetryTimeout.with(RuntimeEnvironment.getApplication(), second);
        assertEquals(before + 2, suspenderThreads());
    }
}
