/*
 * Manages one full-screen feedback dialog for a campaign, shown over the activity that the tracker
 * reports as current. createDialog builds the dialog once and keeps it in the dialog field.
 * showDialog, hideDialog and dismissDialog act only on that stored instance, so they do nothing
 * until createDialog has succeeded. The hidden flag, shared with the base controller, records a
 * hide() so that a later showDialog calls show() again. Cancelling the dialog reports to the close
 * listener.
 */
package app.feedback

import androidx.core.graphics.ColorUtils
import android.content.DialogInterface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import ru.ixrenia.sdk.api.network.entities.Campaign

class FeedbackPopup(
  private val dialogCloseListener: DialogCloseListener,
  currentActivityHelper: CurrentActivityHolder,
  currentCampaign: Campaign,
  private val sdkSettings: SdkSettings,
) : BaseDialogController(
  currentActivityHelper,
  currentCampaign
) {

  private var dialog: SettingsDialog? = null

  /**
   * Runs through the cancel listener set in createDialog, so it fires on every cancel() of the
   * dialog but not on dismiss().
   */
  private fun onDialogCancel(dialog: DialogInterface?) {
    dialogCloseListener.onClose()
  }

  override fun dismissDialog() {
    if (dialog?.isShowing == true) {
      try {
        // A finishing or live activity gets cancel(), which also reaches the close listener
        // through onDialogCancel. A destroyed activity gets dismiss(), which skips the cancel
        // listener.
        if (activityTracker.getActivity()?.isFinishing == true) {
          dialog?.cancel()
        } else if (activityTracker.getActivity()?.isDestroyed == true) {
          dialog?.dismiss()
        } else {
          dialog?.cancel()
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun hideDialog() {
    if (dialog?.isShowing == true) {
      try {
        dialog?.hide()
        hidden = true
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun createDialog() {
    val activity = activityTracker.getActivity()

    if (activity == null || activity.isFinishing) {
      return
    }
    // The field is assigned only at the end of this method, so once a dialog has been built every
    // later call returns here.
    if (dialog != null) {
      return
    }
    clearContent()
    createContent()

    val binding = FeedbackPopupBinding.inflate(LayoutInflater.from(activity))
    binding.uxForm.setCardBackgroundColor(campaign.design.bgColor.intValue)
    binding.uxForm.radius = campaign.design.formBorderRadius.floatValue
    binding.uxForm.addView(contentView?.root)
    attachContent(binding.root)

    val dialog = SettingsDialog(activity, sdkSettings)
    dialog.window?.apply {
      setLayout(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      setGravity(Gravity.CENTER_VERTICAL)
      ViewUtils.setLightNavigationBar(this, campaign.design.lightNavigationBar)
      try {
        // The window background is a blurred capture of the screen with a tint laid over it. The
        // tint's alpha is replaced by popupUiBlackoutOpacity, an alpha from 0 to 255, so 128 gives
        // a half-transparent overlay. If no bitmap arrives or the capture throws, the default
        // background stays and the dialog is still built.
        ViewUtils.captureBlurredScreen(
          sdkSettings.popupUiBlackoutBlur,
          activity
        ) { bmp ->
          if (bmp != null) {
            setBackgroundDrawable(
              DrawableBuilder()
                .addLayer(
                  BitmapDrawable(
                    activity.resources,
                    bmp
                  )
                )
                .addLayer(
                  ColorDrawable(
                    ColorUtils.setAlphaComponent(
                      sdkSettings.popupUiBlackoutColor,
                      sdkSettings.popupUiBlackoutOpacity
                    )
                  )
                )
                .build()
            )
          }
        }
      } catch (ignored: Exception) {
      }
    }
    // Touches outside the form leave the dialog open.
    dialog.setCanceledOnTouchOutside(false)
    dialog.setOnCancelListener { onDialogCancel(it) }
    createContentLayout()?.apply {
      dialog.setContentView(this)
    }
    this.dialog = dialog
  }

  override fun showDialog() {
    if (dialog?.isShowing != true || hidden) {
      // No show happens when the activity is missing or finishing, and hidden then keeps its
      // previous value.
      val activity = activityTracker.getActivity()?.takeIf { !it.isFinishing }
      try {
        if (activity == null) {
          return
        }
        dialog?.show()
        hidden = false
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
