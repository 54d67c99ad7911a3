/*
 * When the animation ends, hands the bitmap to the owning dialog's callback, if one is set, and
 * then cancels that dialog.
 */
package app.feedback

import android.graphics.Bitmap
import android.view.animation.Animation

class BitmapAnimationListener(
    private val owner: TakeScreenshotDialog,
    private val bitmap: Bitmap,
) :
    Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation?) {}
    override fun onAnimationEnd(animation: Animation?) {
        val callback = owner.callback
        callback?.invoke(bitmap)
        owner.cancel()
    }

    override fun onAnimationRepeat(animation: Animation?) {}
}
