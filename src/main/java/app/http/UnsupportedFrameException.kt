package app.http

import kotlinx.coroutines.CopyableThrowable
import lf.b_2

class UnsupportedFrameException(
    private val frame: b_2
) : IllegalArgumentException("Unsupported frame type: $frame"), CopyableThrowable<UnsupportedFrameException> {
    /**
     * The copy keeps the same frame and links this instance as its cause.
     */
    override fun createCopy(): UnsupportedFrameException =
        UnsupportedFrameException(frame).also { it.initCause(this) }
}
