/*
 * Wraps one request outcome in a single untyped value. A marker object tags the failure, suspended
 * or ignorable state, and any other value counts as success, null included. The companion
 * factories build each state, the flags classify it, and the HttpResultKt callbacks dispatch on
 * it.
 */
package com.jalnevik.video.http.httpUtils

import java.io.Serializable

import kotlin.jvm.JvmField

class HttpResult<out T> constructor(
    @PublishedApi internal val value: Any?,
) : Serializable {

    // discovery

    val isFailure: Boolean get() = value is Failure

    /**
     * Success means the value is none of the three markers, so success(null) still reports
     * success.
     */
    val isSuccess: Boolean get() = value !is Failure && value !is Suspended && value !is Ignorable

    val isSuspended: Boolean get() = value is Suspended

    val isIgnorable: Boolean get() = value is Ignorable

    /**
     * Returns the exception only in the failure state and null in the other three.
     */
    fun exceptionOrNull(): Throwable? = (value as? Failure)?.exception

    // equals, hashCode & toString

    override fun equals(other: Any?): Boolean {
        if (other !is HttpResult<*>) return false
        // Results compare by their wrapped value. Two failures match only if their exceptions are
        // equal, while any two Ignorable or any two Suspended results always match.
        if (value != other.value) return false
        return true
    }

    override fun hashCode(): Int = value?.hashCode() ?: 0

    override fun toString(): String {
        return "HttpResult(value=$value)"
    }

    // other

    /**
     * 忽略。
     */
    class Ignorable : Serializable {

        override fun equals(other: Any?): Boolean = other is Ignorable

        /**
         * Every Ignorable equals every other, so a constant hash keeps equals and hashCode
         * consistent.
         */
        override fun hashCode(): Int = -1

        override fun toString(): String = "Ignorable"

    }

    /**
     * 挂起。
     */
    class Suspended : Serializable {

        override fun equals(other: Any?): Boolean = other is Suspended

        override fun hashCode(): Int = -1

        override fun toString(): String = "Suspended"

    }

    /**
     * 失败。
     */
    class Failure(
        @JvmField val exception: Throwable
    ) : Serializable {

        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"

    }

    companion object {

        @JvmName("success")
        fun <T> success(value: T): HttpResult<T> = HttpResult(value)

        fun <T> failure(exception: Throwable): HttpResult<T> = HttpResult(Failure(exception))

        fun <T> ignorable(): HttpResult<T> = HttpResult(Ignorable())

        fun <T> suspended(): HttpResult<T> = HttpResult(Suspended())

    }

}
