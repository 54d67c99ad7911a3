/*
 * A bottom sheet dialog that opens fully expanded with a transparent sheet background. Unless
 * settings.slideInUiBlocked is set, it passes touches outside the sheet to the underlying
 * activity. show locates the sheet view that dispatchTouchEvent later tests touches against.
 */
package app.feedback

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.telvaren.app.R

class SlideInBottomSheetDialog(
    private val activity: Activity,
    private val settings: SdkSettings
) : BottomSheetDialog(activity, R.style.bottomSheetTheme) {
    private var bottomSheet: FrameLayout? = null
    private val hitRect: Rect = Rect()

    private fun expandOnShow(dialog: DialogInterface) {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (settings.slideInUiBlocked) {
            // Return default behavior of dialog that is modal
            return super.dispatchTouchEvent(ev)
        } else {
            // Let touches that outside of bottom sheet pass through window
            bottomSheet?.getHitRect(hitRect)
            // Until show finds the sheet, hitRect stays empty, contains returns false, and every
            // touch goes to the activity.
            if (hitRect.contains(ev.x.toInt(), ev.y.toInt())) {
                return super.dispatchTouchEvent(ev)
            } else {
                return activity.dispatchTouchEvent(ev)
            }
        }
    }

    override fun show() {
        super.show()
        window?.setWindowAnimations(-1)
        bottomSheet = findViewById(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Expanding on show, together with skipCollapsed and a zero peekHeight once
        // configureBehavior has been called, keeps the sheet from resting in a partly visible
        // state.
        setOnShowListener { expandOnShow(it) }
    }

    fun configureBehavior() {
        with(behavior) {
            peekHeight = 0
            skipCollapsed = true
            isFitToContents = true
        }
    }
}
