package app.feedback

import android.graphics.Bitmap

/** What the gallery adapter reports: how many images are chosen, and the chosen images. */
interface ScreenshotAttachListener {
    fun onCounterChanged(count: Int)
    fun onImagesSelected(bitmaps: ArrayList<Bitmap>)
}
