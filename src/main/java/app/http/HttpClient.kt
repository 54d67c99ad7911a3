/*
 * Adapts OkHttp calls and types to Ktor's client model. executeAwait suspends the caller while
 * OkHttp runs the call asynchronously, and gives the continuation to ResponseCallback along with
 * the request data. toKtorHeaders wraps OkHttp headers in a read-only, case-insensitive Ktor view.
 * toHttpVersion maps protocols one to one. toThrowable turns an IOException into a Ktor connect or
 * socket timeout error; it first swaps in the first suppressed exception if there is one.
 */
package app.http

import io.ktor.client.features.ConnectTimeoutException
import io.ktor.client.features.SocketTimeoutException
import io.ktor.client.request.HttpRequestData
import io.ktor.http.HttpProtocolVersion
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

/**
 * Any exception that is not a socket timeout after unwrapping is returned unchanged, and that may
 * be the suppressed throwable rather than e itself.
 */
internal fun toThrowable(requestData: HttpRequestData, e: IOException): Throwable = e.mapTimeout(requestData)

internal suspend fun OkHttpClient.executeAwait(request: Request, requestData: HttpRequestData): Response =
    suspendCancellableCoroutine { continuation ->
        val call = newCall(request)
        // enqueue returns at once, so the coroutine stays suspended until ResponseCallback resumes
        // the continuation.
        call.enqueue(ResponseCallback(requestData, continuation))
        // If the coroutine is cancelled, the OkHttp call is cancelled too, so the network request
        // does not keep running.
        continuation.invokeOnCancellation { call.cancel() }
    }

internal fun Headers.toKtorHeaders(): io.ktor.http.Headers {
    val headers = this
    return object : io.ktor.http.Headers {
        private val caseInsensitive: Boolean = true
        override fun entries(): Set<Map.Entry<String, List<String>>> = headers.toMultimap().entries
        override val caseInsensitiveName: Boolean = caseInsensitive
        override fun getAll(name: String): List<String>? =
            headers.values(name).ifEmpty { null }
        override fun names(): Set<String> = headers.names()
    }
}

internal fun Protocol.toHttpVersion(): HttpProtocolVersion = when (this) {
    Protocol.HTTP_1_0 -> HttpProtocolVersion.HTTP_1_0
    Protocol.HTTP_1_1 -> HttpProtocolVersion.HTTP_1_1
    Protocol.SPDY_3 -> HttpProtocolVersion.SPDY_3
    Protocol.HTTP_2 -> HttpProtocolVersion.HTTP_2_0
    // Both HTTP/2 variants map to the same Ktor version, so the prior-knowledge mode cannot be
    // told apart afterwards.
    Protocol.H2_PRIOR_KNOWLEDGE -> HttpProtocolVersion.HTTP_2_0
    Protocol.QUIC -> HttpProtocolVersion.QUIC
}

/**
 * The match is a case-insensitive substring search, so "Connect timed out" matches and a null
 * message gives false.
 */
private fun IOException.containsConnect(): Boolean =
    this.message?.let { it.contains("connect", ignoreCase = true) } ?: false

// A socket timeout becomes a connect or a socket timeout error, depending on its message.
private fun IOException.mapTimeout(requestData: HttpRequestData): Throwable = when (val e = unwrapSuppressed()) {
    is SocketTimeoutException -> when {
        e.containsConnect() -> ConnectTimeoutException(requestData, e)
        else -> SocketTimeoutException(requestData, e)
    }
    else -> e
}

/**
 * Only the first suppressed exception is used; any others are dropped.
 */
private fun IOException.unwrapSuppressed(): Throwable =
    if (this.suppressed.isNotEmpty()) this.suppressed[0] else this
