/*
 * Implements HttpRequest by forwarding each member's getter to origin, so every read reflects
 * origin's value at that moment rather than a copy taken at construction.
 */
package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.client.request.HttpRequest
import io.ktor.http.Headers
import io.ktor.http.HttpMethod
import io.ktor.http.Url
import io.ktor.http.content.OutgoingContent
import kotlin.coroutines.CoroutineContext

/**
 * Delegates all members to [origin].
 */
class DelegatingCall(
    private val call: HttpClientCall,
    private val origin: HttpRequest
) :
    HttpRequest {

    override val method: HttpMethod get() = origin.method
    override val content: OutgoingContent get() = origin.content
    override val headers: Headers get() = origin.headers
    /**
     * coroutineContext is forwarded on each read, unlike ObservedResponse, which captures it once.
     */
    override val coroutineContext: CoroutineContext get() = origin.coroutineContext
    override val url: Url get() = origin.url
}
