/*
 * Chainable callbacks on HttpResult. Each one runs its block only when the result is in the
 * matching state and returns the same result, so the callbacks can be strung together in any
 * order.
 */
@file:JvmName("HttpResultKt")

package com.jalnevik.video.http.httpUtils

@Suppress("UNCHECKED_CAST")
inline fun <T> HttpResult<T>.onSuccess(block: (T) -> Unit): HttpResult<T> {
    // The cast is sound because isSuccess rules out every marker, leaving the payload or null.
    if (isSuccess) block(value as T)
    return this
}

inline fun <T> HttpResult<T>.onFailure(block: (Throwable) -> Unit): HttpResult<T> {
    this.exceptionOrNull()?.let(block)
    return this
}

inline fun <T> HttpResult<T>.onSuspended(block: () -> Unit): HttpResult<T> {
    if (isSuspended) block()
    return this
}

inline fun <T> HttpResult<T>.onIgnorable(block: () -> Unit): HttpResult<T> {
    if (isIgnorable) block()
    return this
}
