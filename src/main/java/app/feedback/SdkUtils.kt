/*
 * Small SDK helpers: dp-to-pixel sizing, bitmap downscaling, finding the current process name, and
 * styling or showing views from a Design. isCurrentProcess depends on the processName property,
 * which tries up to three sources in turn.
 */
package app.feedback

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import com.google.android.material.card.MaterialCardView
import com.google.android.material.shape.CornerFamily
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.math.max
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import kotlin.math.roundToInt

/**
 * 35 dp converted with the system density; at density 3.0 this is 105 px.
 */
fun getDefaultMarginPx(): Int =
    35.times(Resources.getSystem().displayMetrics.density)
        .roundToInt()


/**
 * Caps the longer side at 1024 px while keeping the aspect ratio. A 4096×3072 image gives factor 4
 * and a 1024×768 copy. An image whose longer side is 1024 or less is returned as the same object.
 */
fun Bitmap.scaleDown(): Bitmap =
    max(this.width, this.height).div(1024f).let { scaleFactor ->
        if (scaleFactor <= 1) return@let this
        Bitmap.createScaledBitmap(
            this, (this.width / scaleFactor).toInt(),
            (this.height / scaleFactor).toInt(), true
        )
    }


val Application.processName: String?
    @SuppressLint("PrivateApi", "DiscouragedPrivateApi")
    get() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName()
        }

        // Try to get name from ActivityThread first
        try {
            val declaredMethod = Class.forName("android.app.ActivityThread").getDeclaredMethod(
                "currentProcessName"
            )
            declaredMethod.isAccessible = true
            // currentProcessName is static, so it is invoked with a null receiver. Any Throwable,
            // including a missing method, is logged and falls through to the running-process
            // check.
            val processName = declaredMethod.invoke(null)
            if (processName is String) {
                return processName
            }
        } catch (e: Throwable) {
            Log.d("TAG", "Unable to check ActivityThread for processName", e)
        }

        // Fallback to checking running processes
        val pid = android.os.Process.myPid()
        val activityManager =
            getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        if (activityManager != null) {
            val processList = activityManager.runningAppProcesses
            if (processList != null && processList.isNotEmpty()) {
                // The first running process whose pid equals this one supplies the name. If none
                // matches, or the list is null or empty, the result is null.
                for (processInfo in processList) {
                    if (processInfo.pid == pid) {
                        return processInfo.processName
                    }
                }
            }
        }
        return null
    }


fun TextView.hide() {
    visibility = View.GONE
}


/**
 * buttonText is a string resource id. The background is a state list holding only the active
 * shape, with all four corners set to controlCornerRadius.
 */
fun TextView.styleButton(buttonText: Int, design: Design) {
    val radii = resources.getDimensionPixelSize(R.dimen.controlCornerRadius)
    val activeState = ShapeDrawableBuilder()
        .setRectangle()
        .setDefaultColor(design.controlBgColorActive.intValue)
        .setCornerRadii(radii, radii, radii, radii)
        .build()

    setText(buttonText)
    setTextColor(design.mainColor.intValue)
    background = StateListDrawableBuilder()
        .setDrawable(activeState)
        .build()
}


fun MaterialCardView.applyCornerRadius(design: Design) {
    // ShapeAppearanceModel is immutable, so it is copied with toBuilder, given the design radius
    // on all four corners, and assigned back. Unlike createRoundedBackground, this rounds the
    // bottom corners too.
    this
        .shapeAppearanceModel
        .toBuilder()
        .let {
            it.setTopLeftCorner(CornerFamily.ROUNDED, design.formBorderRadius.floatValue)
            it.setTopRightCorner(CornerFamily.ROUNDED, design.formBorderRadius.floatValue)
            it.setBottomRightCorner(CornerFamily.ROUNDED, design.formBorderRadius.floatValue)
            it.setBottomLeftCorner(CornerFamily.ROUNDED, design.formBorderRadius.floatValue)
            it
        }
        .build()
        .let {
            shapeAppearanceModel = it
        }
    setCardBackgroundColor(design.bgColor.intValue)
}

fun LinkedHashMap<*, *>.disposeAll() {
    // Every value must be a Disposable, or the cast throws; all are disposed before the map is cleared.
    this.values
        .forEach { (it as Disposable).dispose() }
    this.clear()
}

/**
 * Here processName is the parameter and this.processName is the extension property. With package
 * "com.example" and ":push", it matches "com.example:push"; TextUtils.equals returns false when
 * the property is null.
 */
fun Application.isCurrentProcess(processName: String) =
    TextUtils.equals(packageName + processName, this.processName)

fun TextView.makeInvisible() {
    visibility = View.INVISIBLE
}

fun TextView.makeVisible() {
    visibility = View.VISIBLE
}
