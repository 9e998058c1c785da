package com.jalnevik.video.http.constants;

/**
 * The codes the API answers with.
 */
public class RequestResult {
    public static final long SUCCESS = 0;
    /** A failure whose msg is shown to the user. */
    public static final long FAILURE = 1;
    /** The request repeats a nonce the server has seen. */
    public static final long FAST_REQUEST = 1001;
    /** The request's signature does not match. */
    public static final long ATTACK_DETECTED = 1002;

    public static boolean isResultSuccess(long code) {
        return code == SUCCESS;
    }

    public static boolean isFastRequest(long code) {
        return code == FAST_REQUEST;
    }

    public static boolean isAttackDetected(long code) {
        return code == ATTACK_DETECTED;
    }
}
