/*
 * Checks that each HttpResult state runs only its own handler in a chain of onSuccess, onFailure,
 * onSuspended and onIgnorable. It also checks how states compare for equality and how the
 * HttpResponse constructors fill code, msg, mLoginFlag and data.
 */
package com.jalnevik.video.http

import com.jalnevik.video.http.httpUtils.HttpResponse
import com.jalnevik.video.http.httpUtils.HttpResult
import com.jalnevik.video.http.httpUtils.onFailure
import com.jalnevik.video.http.httpUtils.onIgnorable
import com.jalnevik.video.http.httpUtils.onSuccess
import com.jalnevik.video.http.httpUtils.onSuspended
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import java.io.IOException

class HttpResultTest {

    /**
     * Each handler returns a result the next one can chain on. The list records which handlers ran
     * and in what order.
     */
    private fun heard(result: HttpResult<String?>): List<String> {
        val heard = mutableListOf<String>()
        result.onSuccess { heard.add("success $it") }
            .onFailure { heard.add("failure ${it.message}") }
            .onSuspended { heard.add("suspended") }
            .onIgnorable { heard.add("ignorable") }
        return heard
    }

    @Test
    fun eachStateReachesOnlyItsOwnBlock() {
        assertEquals(listOf("success data"), heard(HttpResult.success("data")))
        // A null payload still counts as success, and the string template prints "null".
        assertEquals(listOf("success null"), heard(HttpResult.success(null)))
        assertEquals(listOf("failure down"), heard(HttpResult.failure(IOException("down"))))
        assertEquals(listOf("suspended"), heard(HttpResult.suspended()))
        assertEquals(listOf("ignorable"), heard(HttpResult.ignorable()))
    }

    @Test
    fun statesCompareByKindAndFailuresByTheirException() {
        val exception = IOException("down")
        assertEquals(HttpResult.suspended<String>(), HttpResult.suspended<String>())
        assertEquals(HttpResult.ignorable<String>().hashCode(), HttpResult.ignorable<String>().hashCode())
        assertNotEquals(HttpResult.suspended<String>(), HttpResult.ignorable<String>())
        // Failures are equal when they hold the same exception instance.
        assertEquals(HttpResult.failure<String>(exception), HttpResult.failure<String>(exception))
        // Exceptions compare by identity, so a second IOException with the same message gives an
        // unequal failure.
        assertNotEquals(HttpResult.failure<String>(exception), HttpResult.failure<String>(IOException("down")))
    }

    @Test
    fun httpResponseTakesCodeAndMessageFromHr() {
        // Code and msg come from the HR argument; mLoginFlag defaults to 0 unless given as a third
        // argument.
        val response = HttpResponse(HR(7, "msg"), listOf(1))
        assertEquals(7, response.code)
        assertEquals("msg", response.msg)
        assertEquals(0, response.mLoginFlag)
        assertEquals(2, HttpResponse(HR(7, "msg"), "d", 2).mLoginFlag)
        // The constructor taking a code and a message leaves data null.
        assertEquals(null, HttpResponse<String>(500, "error").data)
    }
}
