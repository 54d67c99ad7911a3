/*
 * Adapts a consumer so each received bitmap is blurred with the fixed radius before forwarding,
 * possibly null.
 */
package app.feedback

import android.app.Activity
import android.graphics.Bitmap

class BlurCallback(private val radius: Int, private val activity: Activity, private val callback: (Bitmap?) -> (Unit)) : (Bitmap) -> (Unit) {
    override fun invoke(bitmap: Bitmap) {
        callback.invoke(BitmapBlurrer(activity.application).blur(bitmap, radius))
    }
}
