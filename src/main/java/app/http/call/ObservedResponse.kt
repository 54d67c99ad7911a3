/*
 * Wraps an HttpResponse so callers see a substituted call and body channel while status, headers,
 * version and timing come from origin. Those metadata getters forward on each read; only
 * coroutineContext is captured once.
 */
package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import kotlin.coroutines.CoroutineContext

class ObservedResponse(
    private val responseCall: HttpClientCall,
    private val responseContent: ByteReadChannel,
    private val origin: HttpResponse
) :
    HttpResponse() {

    /**
     * Read once at construction; coroutineContext keeps returning this value.
     */
    private val originCoroutineContext: CoroutineContext = origin.coroutineContext

    override val headers: Headers get() = origin.headers
    /**
     * call and content return the constructor values, so readers consume responseContent rather
     * than origin's own body.
     */
    override val call: HttpClientCall get() = responseCall
    override val content: ByteReadChannel get() = responseContent
    override val requestTime: GMTDate get() = origin.requestTime
    override val responseTime: GMTDate get() = origin.responseTime
    override val status: HttpStatusCode get() = origin.status
    override val version: HttpProtocolVersion get() = origin.version
    override val coroutineContext: CoroutineContext get() = originCoroutineContext
}
