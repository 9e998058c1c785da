/*
 * IOException subtype with an optional message. The two-argument constructor delegates to the
 * message constructor and then attaches the cause with initCause.
 */
package com.jalnevik.video.http.httpUtils

import java.io.IOException

class InvalidCodeException : IOException {
    constructor() : this(message = null)
    constructor(message: String?) : super(message)
    constructor(
        message: String,
        innerException: Throwable
    ) : this(message) {
        initCause(innerException)
    }
}
