/*
 * Blurs a bitmap with RenderScript's intrinsic blur into a new ARGB_8888 bitmap of the same size,
 * then recycles the source.
 */
package app.feedback

import android.app.Application
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

class BitmapBlurrer(val application: Application) {
    fun blur(sentBitmap: Bitmap, radius: Int): Bitmap? {
        if (sentBitmap.height <= 0 && sentBitmap.width <= 0) {
            return null
        }
        // Only radii 1 through 24 blur. Any other value, such as 0 or 25, returns the input bitmap
        // itself, not recycled.
        return if (radius in 1..24) {
            val outBitmap = Bitmap.createBitmap(sentBitmap.width, sentBitmap.height, Bitmap.Config.ARGB_8888)
            val renderScript = RenderScript.create(application)
            val blur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            val tmpIn = Allocation.createFromBitmap(renderScript, sentBitmap)
            val tmpOut = Allocation.createFromBitmap(renderScript, outBitmap)
            blur.setRadius(radius.toFloat())
            blur.setInput(tmpIn)
            blur.forEach(tmpOut)
            tmpOut.copyTo(outBitmap)
            // The input is recycled here, so callers must not use the bitmap they passed once a
            // blurred copy comes back.
            sentBitmap.recycle()
            // Native script and context are released before returning the output.
            blur.destroy()
            renderScript.destroy()
            outBitmap
        } else {
            sentBitmap
        }
    }
}
