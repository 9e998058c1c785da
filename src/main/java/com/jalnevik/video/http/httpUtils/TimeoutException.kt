/*
 * Exception with an optional message. This class is distinct from
 * java.util.concurrent.TimeoutException, and its two-argument form attaches a cause through
 * initCause.
 */
package com.jalnevik.video.http.httpUtils

class TimeoutException : Exception {
    constructor() : this(message = null)
    constructor(message: String?) : super(message)
    constructor(
        message: String,
        innerException: Throwable
    ) : this(message) {
        initCause(innerException)
    }
}
