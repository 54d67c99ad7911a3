/*
 * Closes a resource. If a primary error is present, any failure while closing is added to it as
 * suppressed instead of replacing it.
 */
package closeutil

object ResourceCloser {
  @JvmStatic
  fun closeWith(closeable: AutoCloseable?, e: Throwable?) {
    if (closeable == null) return
    if (e == null) {
      closeable.close()
    } else {
      try {
        closeable.close()
      } catch (x: Throwable) {
        e.addSuppressed(x)
      }
    }
  }
}
