/*
 * Compresses the bitmap returned by scaleDown to WEBP at quality 100. It then passes those bytes
 * together with the received bitmap as TAKE image data to the callback.
 */
package app.feedback

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class ScreenshotCallback(val callback: (ImageData) -> Unit) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        val screenshot = ByteArrayOutputStream().also {
            bitmap.scaleDown()
                .compress(Bitmap.CompressFormat.WEBP, 100, it)
        }.toByteArray()

        callback.invoke(
            ImageData(
                ScreenshotType.TAKE,
                bitmap,
                screenshot
            )
        )
    }
}
