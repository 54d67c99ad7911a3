package app.http

import cf.s_2
import hf.d_2
import java.io.IOException
import java.net.SocketTimeoutException
import kf.k_2
import kf.u_2
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

internal fun toThrowable(requestData: d_2, e: IOException): Throwable = e.mapTimeout(requestData)

internal suspend fun OkHttpClient.executeAwait(request: Request, requestData: d_2): Response =
    suspendCancellableCoroutine { continuation ->
        val call = newCall(request)
        call.enqueue(ResponseCallback(requestData, continuation))
        // Cancelling the coroutine also cancels the OkHttp call, so the request stops once the
        // caller gives up.
        continuation.invokeOnCancellation { call.cancel() }
    }

internal fun Headers.toKtorHeaders(): k_2 {
    val headers = this
    return object : k_2 {
        private val caseInsensitive: Boolean = true
        override fun a(): Set<Map.Entry<String, List<String>>> = headers.toMultimap().entries
        override fun c(): Boolean = caseInsensitive
        /**
         * An absent header gives null rather than an empty list.
         */
        override fun e(name: String): List<String>? =
            headers.values(name).ifEmpty { null }
        override fun names(): Set<String> = headers.names()
    }
}

internal fun Protocol.toHttpVersion(): u_2 = when (this) {
    Protocol.HTTP_1_0 -> u_2.d.a()
    Protocol.HTTP_1_1 -> u_2.d.b()
    Protocol.SPDY_3 -> u_2.d.e()
    Protocol.HTTP_2 -> u_2.d.c()
    // Prior-knowledge HTTP/2 maps to the same version as negotiated HTTP/2.
    Protocol.H2_PRIOR_KNOWLEDGE -> u_2.d.c()
    Protocol.QUIC -> u_2.d.d()
}

/**
 * The match ignores case. A null message counts as no match, so the timeout is treated as a socket
 * timeout.
 */
private fun IOException.containsConnect(): Boolean =
    this.message?.let { it.contains("connect", ignoreCase = true) } ?: false

// A socket timeout becomes a connect or a socket timeout error, depending on its message.
private fun IOException.mapTimeout(requestData: d_2): Throwable = when (val e = unwrapSuppressed()) {
    is SocketTimeoutException -> when {
        e.containsConnect() -> s_2.a(requestData, e)
        else -> s_2.b(requestData, e)
    }
    else -> e
}

/**
 * When there are suppressed exceptions, only the first one is mapped and this exception is not
 * used; the rest are dropped.
 */
private fun IOException.unwrapSuppressed(): Throwable =
    if (this.suppressed.isNotEmpty()) this.suppressed[0] else this
