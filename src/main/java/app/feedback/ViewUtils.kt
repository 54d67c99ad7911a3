/*
 * Small static helpers for the survey screens: colouring text and cursors, switching the
 * navigation bar between light and dark, converting dp to pixels, and capturing the current window
 * as a bitmap, plain or blurred.
 */
package app.feedback

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.view.Window
import android.widget.TextView
import kotlin.math.roundToInt
import ru.ixrenia.sdk.api.network.entities.ColorType

/** View helpers of the survey part. */
object ViewUtils {

    fun applyTextColor(textView: TextView, color: ColorType) {
        textView.setTextColor(color.intValue)
    }

    /** The edit text's cursor in the given colour (API 29 and up). */
    fun applyCursorColor(textView: TextView, color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // mutate keeps the tint off other views that share the same cursor drawable.
            textView.textCursorDrawable?.mutate()?.setTint(color)
        }
    }

    fun setLightNavigationBar(window: Window, light: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reads the current flags and flips only the light-navigation-bar bit, keeping all the
            // others.
            val flags = window.decorView.systemUiVisibility
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
    }

    /**
     * Uses the system density, not a context's, and rounds: 48 dp at density 2.625 gives 126 px.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /** The activity's window as it is drawn now. */
    fun takeScreenshot(activity: Activity, callback: (Bitmap) -> Unit) {
        val view = activity.window.decorView.rootView
        // Each size is at least 1 px because createBitmap rejects zero, so a window that is not
        // laid out yet gives a 1×1 blank image.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        callback(bitmap)
    }

    /** The activity's window, blurred with this radius. */
    fun captureBlurredScreen(radius: Int, activity: Activity, callback: (Bitmap?) -> Unit) {
        takeScreenshot(activity, BlurCallback(radius, activity, callback))
    }
}
