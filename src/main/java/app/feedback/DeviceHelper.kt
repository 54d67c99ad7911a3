/*
 * Drawing and device helpers for the feedback forms: a background with rounded top corners, a
 * layered shadow built from such backgrounds, a device identifier derived from build properties
 * and the Android id, and a keyboard dismiss helper. The shadow builds each layer with
 * createRoundedBackground, so the shadow and the background share the design's border radius.
 */
package app.feedback

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.provider.Settings
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import java.util.UUID
import ru.ixrenia.sdk.api.network.entities.Design
import kotlin.math.roundToInt
import xyz.zenvenix.feedback.FeedbackSdk

fun createRoundedBackground(design: Design, color: Int): GradientDrawable =
    GradientDrawable().apply {
        // The eight values are x and y radii for top-left, top-right, bottom-right and
        // bottom-left, in that order. Only the top corners are rounded, and the bottom edge stays
        // square.
        cornerRadii = floatArrayOf(
            design.formBorderRadius.floatValue,
            design.formBorderRadius.floatValue,
            design.formBorderRadius.floatValue,
            design.formBorderRadius.floatValue,
            0f,
            0f,
            0f,
            0f
        )
        setColor(ColorStateList.valueOf(color))
    }

/**
 * Stacks eight rounded layers: seven in fixed dark translucent colors and the last in the design
 * background color. Each addLayer is followed by a setInset that grows by 2 dp, from 2 to 16 dp,
 * converted with the system density. At density 2.5 that gives 5 px up to 40 px.
 */
fun createShadowDrawable(design: Design): LayerDrawable =
    DrawableBuilder()
        .addLayer(createRoundedBackground(design, Color.parseColor("#01000000")))
        .setInset((2.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#02000000")))
        .setInset((4.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#03000000")))
        .setInset((6.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#04000000")))
        .setInset((8.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#05000000")))
        .setInset((10.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#09000000")))
        .setInset((12.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, Color.parseColor("#14000000")))
        .setInset((14.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .addLayer(createRoundedBackground(design, design.bgColor.intValue))
        .setInset((16.times(Resources.getSystem().displayMetrics.density)).roundToInt())
        .build()

val deviceId: String
    @SuppressLint("HardwareIds")
    get() {
        // "35" plus thirteen single digits (each property's length mod 10) makes a fifteen-digit
        // string, which always fits in a Long, so toLong cannot overflow.
        val mDeviceId = TextBuilder.of("35")
            .append(Build.BOARD.length % 10)
            .append(Build.BRAND.length % 10)
            .append(Build.CPU_ABI.length % 10)
            .append(Build.DEVICE.length % 10)
            .append(Build.DISPLAY.length % 10)
            .append(Build.HOST.length % 10)
            .append(Build.ID.length % 10)
            .append(Build.MANUFACTURER.length % 10)
            .append(Build.MODEL.length % 10)
            .append(Build.PRODUCT.length % 10)
            .append(Build.TAGS.length % 10)
            .append(Build.TYPE.length % 10)
            .append(Build.USER.length % 10)
            .toString()
        // When ANDROID_ID is null, a fixed fallback string is hashed instead, so an id is still
        // produced.
        val mAndroidId = Settings.Secure.getString(
            FeedbackSdk.sdkComponent.context.contentResolver,
            Settings.Secure.ANDROID_ID
        ) ?: "23oiugsdfnmb23"
        // The digits become the UUID's high 64 bits and the Android id's hash its low bits, so the
        // result changes if either part changes.
        return UUID(mDeviceId.toLong(), mAndroidId.hashCode().toLong()).toString()
    }

fun hideKeyboard(editText: AppCompatEditText) {
    val inputMethodManager = ContextCompat.getSystemService(
        editText.context, InputMethodManager::class.java
    )
    // getSystemService can return null, and in that case nothing is hidden.
    inputMethodManager?.hideSoftInputFromWindow(editText.windowToken, 0)
}
