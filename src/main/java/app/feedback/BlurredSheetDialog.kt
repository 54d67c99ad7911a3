/*
 * Shows a campaign as a slide-in bottom sheet whose window background is a blurred capture of the
 * activity, overlaid with a blackout color that deepens as the sheet slides up. createDialog
 * builds the sheet and must run before showDialog, which only shows it. hideDialog hides it and
 * sets hidden, so a later showDialog shows it again. The nested callback shares the
 * blurredBackground bitmap with the dialog: onStateChanged captures it when a blocked UI leaves
 * the hidden state, and onSlide paints it under the blackout layer.
 */
package app.feedback

import android.animation.LayoutTransition
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.graphics.ColorUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ru.ixrenia.sdk.api.network.entities.Campaign

class BlurredSheetDialog(
    private val closeListener: DialogCloseListener,
    currentActivityHelper: CurrentActivityHolder,
    currentCampaign: Campaign,
    private val sdkSettings: SdkSettings,

    ) : BaseDialogController(currentActivityHelper, currentCampaign) {

    /**
     * Filled asynchronously by the capture callback and cleared when the sheet reaches the hidden
     * state or capture throws; while it is null, onSlide leaves the window background alone.
     */
    private var blurredBackground: Bitmap? = null
    private var dialog: SlideInBottomSheetDialog? = null
    /**
     * Built eagerly so the single instance can be registered on the sheet behavior in
     * createDialog.
     */
    private val sheetCallback: SheetSlideCallback = SheetSlideCallback(currentActivityHelper, this)

    /**
     * Cancel fires the cancel listener set in createDialog, which reports the close. A destroyed
     * activity that is not finishing gets dismiss, which skips that listener. The finishing check
     * comes first, so an activity that is both finishing and destroyed still cancels. Any
     * exception is swallowed.
     */
    override fun dismissDialog() {
        try {
            if (dialog?.isShowing == true) {
                if (activityTracker.getActivity()?.isFinishing == true) {
                    dialog?.cancel()
                } else if (activityTracker.getActivity()?.isDestroyed == true) {
                    dialog?.dismiss()
                } else {
                    dialog?.cancel()
                }
            }
        } catch (_: Exception) {
        }
    }

    override fun hideDialog() {
        try {
            if (dialog?.isShowing == true) {
                dialog?.hide()
                // Set only when the sheet was actually visible, so showDialog knows to show it
                // again.
                hidden = true
            }
        } catch (_: Exception) {
        }
    }

    override fun createDialog() {
        // Nothing is built while no activity is tracked or the current one is finishing. An
        // existing dialog is kept, so repeated calls do not rebuild it.
        activityTracker.getActivity()?.takeIf { !it.isFinishing }?.run {
            if (dialog == null) {
                clearContent()

                val layoutBinding = LayoutBinding.inflate(LayoutInflater.from(this))
                layoutBinding.root.background = createShadowDrawable(campaign.design)

                val screenContent = createContent()
                layoutBinding.root.addView(screenContent?.view())

                attachContent(layoutBinding.view())

                dialog = SlideInBottomSheetDialog(this, sdkSettings).apply {

                    window?.apply {
                        navigationBarColor = campaign.design.bgColor.intValue
                        ViewUtils.setLightNavigationBar(
                            this,
                            campaign.design.lightNavigationBar
                        )
                        // With dimming removed, the blackout drawn in onSlide is the only
                        // darkening. NOT_TOUCH_MODAL sends touches outside the sheet to the
                        // windows behind it.
                        clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
                    }

                    behavior.addBottomSheetCallback(sheetCallback)
                    behavior.isDraggable = true
                    // Only a cancel (from dismissDialog or back) reports the close; touches
                    // outside the sheet never cancel it because of the next line.
                    setOnCancelListener { di -> closeListener.onClose() }
                    setCanceledOnTouchOutside(false)

                    // When createContentLayout returns null, no content view is set.
                    createContentLayout()?.run { setContentView(this) }
                    configureBehavior()
                }
            }
        }
    }

    override fun showDialog() {
        // The show is skipped only when the dialog exists, is showing and was not hidden by
        // hideDialog.
        if (dialog != null && dialog!!.isShowing && !hidden) {
        } else {
            activityTracker.getActivity()?.takeIf { !it.isFinishing }?.run {

                // Every show installs a fresh transition that animates changes inside the root
                // without animating its parents.
                contentView?.root?.layoutTransition = LayoutTransition().apply {
                    setAnimateParentHierarchy(false)
                }

                if (!this.isFinishing) {
                    try {
                        dialog?.show()
                        // The qualified this is needed because the run receiver here is the
                        // activity.
                        this@BlurredSheetDialog.hidden = false
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    class SheetSlideCallback(
        private val activityTracker: CurrentActivityHolder,
        private val sheet: BlurredSheetDialog
    ) :

        BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Starts as hidden, so onSlide draws nothing until a non-hidden state has been reported.
         */
        private var lastState: Int = BottomSheetBehavior.STATE_HIDDEN

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            activityTracker.getActivity()?.takeIf { !it.isFinishing }?.let { activity ->
                this@SheetSlideCallback.blurredBackground(sheet)?.run {
                    if (lastState != BottomSheetBehavior.STATE_HIDDEN) {
                        val layerDrawable = DrawableBuilder().addLayer(
                            BitmapDrawable(
                                activity.resources,
                                this
                            )
                        )

                        val blackoutColor = settings(sheet).slideInUiBlackoutColor
                        val blackoutOpacity = settings(sheet).slideInUiBlackoutOpacity
                        // The offset is clamped to 0..1 before scaling the opacity. For example,
                        // an opacity of 200 with offset 0.5 gives an alpha of 100, and an offset
                        // of 1.3 gives 200.
                        var alpha = slideOffset
                        if (slideOffset > 1) {
                            alpha = 1f
                        } else if (slideOffset < 0) {
                            alpha = 0f
                        }
                        val blackoutColorAlpha =
                            ColorUtils.setAlphaComponent(blackoutColor, (blackoutOpacity * alpha).toInt())

                        val backgroundDrawable =
                            layerDrawable.addLayer(ColorDrawable(blackoutColorAlpha)).build()
                        // The background is rebuilt on every slide event from the captured bitmap
                        // plus the current blackout layer.
                        sheet.dialog?.window?.setBackgroundDrawable(backgroundDrawable)
                    }
                }
            }
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            activityTracker.getActivity()?.takeIf { !it.isFinishing }?.run {
                lastState = newState

                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding makes the window transparent, then falls through to drop the bitmap
                    // so the next opening captures a fresh one.
                    sheet.dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                } else {
                    // Only a blocked UI needs a blurred backdrop, and it is captured once
                    if (!settings(sheet).slideInUiBlocked || this@SheetSlideCallback.blurredBackground(sheet) != null) {
                        return
                    }
                    try {
                        // The bitmap arrives through the callback and is stored on the sheet;
                        // returning keeps it for onSlide.
                        ViewUtils.captureBlurredScreen(
                            settings(sheet).slideInUiBlackoutBlur,
                            this
                        ) { bitmap: Bitmap? ->
                            sheet.blurredBackground = bitmap
                        }
                        return
                    } catch (_: Exception) {
                    }
                }
                // Reached only for the hidden state or after the capture threw.
                clearBlurredBackground(sheet)
            }
        }

        private fun settings(sheet: BlurredSheetDialog): SdkSettings {
            return sheet.sdkSettings
        }

        private fun clearBlurredBackground(sheet: BlurredSheetDialog) {
            sheet.blurredBackground = null
        }

        private fun blurredBackground(sheet: BlurredSheetDialog): Bitmap? {
            return sheet.blurredBackground
        }
    }
}
