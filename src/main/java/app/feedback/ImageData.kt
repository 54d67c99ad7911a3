/*
 * Holds one screenshot: its source, a preview bitmap and raw image bytes.
 */
package app.feedback

import android.graphics.Bitmap

data class ImageData(
    val from: ScreenshotType,
    val preview: Bitmap,
    val image: ByteArray
)
