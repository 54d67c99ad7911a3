@file:JvmName("ResponseObservers")

package app.http.call

import io.ktor.client.call.HttpClientCall
import io.ktor.utils.io.ByteReadChannel

/**
 * Throws IllegalStateException when client is null instead of building the observer.
 */
fun HttpClientCall.wrapWithContent(content: ByteReadChannel): HttpClientCall {
    return ResponseObserver(
        client ?: error("Fail to create response observer in different native thread."),
        content, this
    )
}
