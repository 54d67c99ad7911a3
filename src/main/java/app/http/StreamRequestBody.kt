/*
 * An OkHttp request body that streams bytes from a Ktor channel. block is called on every writeTo,
 * so a body that is written twice reads a fresh channel each time.
 */
package app.http

import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toInputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class StreamRequestBody(
    private val contentLengthValue: Long?,
    private val block: () -> ByteReadChannel
) : RequestBody() {
    override fun contentType(): MediaType? = null
    /**
     * A null length is reported as -1, which tells OkHttp the length is unknown.
     */
    override fun contentLength(): Long = contentLengthValue ?: -1L

    override fun writeTo(sink: BufferedSink) {
        block().toInputStream().source().use { source -> sink.writeAll(source) }
    }
}
