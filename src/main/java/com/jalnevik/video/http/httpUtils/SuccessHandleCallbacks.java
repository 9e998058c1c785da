/*
 * Receives either a success value of type T, or a failure HR with its isTip flag.
 */
package com.jalnevik.video.http.httpUtils;

import com.jalnevik.video.http.HR;

public interface SuccessHandleCallbacks<T> {
    void execute(T data);

    void fail(HR hr,boolean isTip);
}
