/*
 * Rejects a WebSocket frame type; createCopy lets coroutines rebuild the exception with the
 * original as its cause.
 */
package app.http

import io.ktor.http.cio.websocket.Frame
import kotlinx.coroutines.CopyableThrowable

class UnsupportedFrameException(
    private val frame: Frame
) : IllegalArgumentException("Unsupported frame type: $frame"), CopyableThrowable<UnsupportedFrameException> {
    override fun createCopy(): UnsupportedFrameException =
        UnsupportedFrameException(frame).also { it.initCause(this) }
}
