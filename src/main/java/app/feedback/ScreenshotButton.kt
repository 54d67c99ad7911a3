/*
 * Sets up one of two screenshot buttons, attach or take, inside an already inflated binding,
 * chosen by the ChooserType passed in. Construction injects the dependencies and picks the
 * matching container. It then either hides the container when the field has no label, or fills in
 * the label, a tinted icon and a pressed/default background. Clicks pass the button's type to the
 * injected callback, and setEnabledAlpha changes only opacity.
 */
package app.feedback

import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import com.telvaren.app.R

class ScreenshotButton(
  private val buttonType: ChooserType,
  screenshotFieldComponent: ScreenshotButtonComponent,
) {
  lateinit var onScreenshotButtonClickListener: ChooserCallback
  lateinit var screenshotButtonWrapperBinding: ScreenshotButtonBinding
  private var buttonContainer: ConstraintLayout
  lateinit var field: Field
  lateinit var design: Design

  init {
    // the component fills in the listener, binding, field and design
    screenshotFieldComponent.inject(this)
    // This must come after the inject call, because the binding read here is a lateinit that
    // inject fills in, and reading it earlier throws.
    buttonContainer = when (buttonType) {
      ChooserType.TYPE_ATTACH -> screenshotButtonWrapperBinding.uxFormScreenshotAttachButton
      ChooserType.TYPE_TAKE -> screenshotButtonWrapperBinding.uxFormScreenshotTakeButton
    }
    // A null or empty label hides the whole container and sets no icon, background or click
    // listener, so the button stays inert.
    if (getButtonText().isNullOrEmpty()) {
      buttonContainer.visibility = (View.GONE)
    } else {
      // Only direct children are visited. Every TextView gets the label, every AppCompatImageView
      // gets the icon, and other views are left unchanged.
      buttonContainer.children.forEach { child ->
        when (child) {
          is TextView -> child.text = (getButtonText())
          is AppCompatImageView -> child.setImageDrawable(createIconDrawable(buttonType))
        }
      }
      buttonContainer.background = (createBackgroundDrawable(buttonType))
      buttonContainer.setOnClickListener { onButtonClick(it) }
    }
  }

  private fun onButtonClick(view: View) {
    onScreenshotButtonClickListener.onSelected(buttonType)
  }

  private fun createBackgroundDrawable(type: ChooserType): StateListDrawable {
    val defaultDrawable = when (type) {
      // The attach button rounds its top-left and bottom-left corners, and the take button rounds
      // its top-right and bottom-right ones. The arguments are in the order top-left, top-right,
      // bottom-right, bottom-left.
      ChooserType.TYPE_ATTACH ->
        ShapeDrawableBuilder()
          .setRectangle()
          .setDefaultColor(design.inputBgColor.intValue)
          .setCornerRadii(
            buttonContainer.resources.getDimensionPixelSize(R.dimen.buttonCornerRadius),
            0,
            0,
            buttonContainer.resources.getDimensionPixelSize(R.dimen.buttonCornerRadius)
          )
      ChooserType.TYPE_TAKE ->
        ShapeDrawableBuilder()
          .setRectangle()
          .setDefaultColor(
            design.inputBgColor.intValue
          )
          .setCornerRadii(
            0,
            buttonContainer.resources.getDimensionPixelSize(R.dimen.buttonCornerRadius),
            buttonContainer.resources.getDimensionPixelSize(R.dimen.buttonCornerRadius),
            0
          )
    }.build()
    // These are the same corner shapes as above, filled with controlBgColorActive for the pressed
    // state instead of inputBgColor.
    val activeDrawable = when (type) {
      ChooserType.TYPE_ATTACH ->
        ShapeDrawableBuilder()
          .setRectangle()
          .setDefaultColor(
            design.controlBgColorActive.intValue
          )
          .setCornerRadii(
            buttonContainer.resources.getDimensionPixelSize(
              R.dimen.buttonCornerRadius
            ),
            0,
            0,
            buttonContainer.resources.getDimensionPixelSize(
              R.dimen.buttonCornerRadius
            )
          )

      ChooserType.TYPE_TAKE ->
        ShapeDrawableBuilder()
          .setRectangle()
          .setDefaultColor(
            design.controlBgColorActive.intValue
          )
          .setCornerRadii(
            0,
            buttonContainer.resources.getDimensionPixelSize(
              R.dimen.buttonCornerRadius
            ),
            buttonContainer.resources.getDimensionPixelSize(
              R.dimen.buttonCornerRadius
            ),
            0
          )
    }.build()
    return StateListDrawableBuilder()
      .setPressedDrawable(activeDrawable)
      .setDefaultDrawable(defaultDrawable).build()
  }

  private fun getButtonText(): String? {
    return when (buttonType) {
      // Returns null when the field has no buttons object or no label for this type, which hides
      // the button during init.
      ChooserType.TYPE_ATTACH -> field.buttons?.upload
      ChooserType.TYPE_TAKE -> field.buttons?.create
    }
  }

  fun setEnabledAlpha(enabled: Boolean) {
    // Only opacity changes here; clicks are still delivered to the callback.
    buttonContainer.alpha = if (enabled) 1f else 0.6f
  }

  private fun createIconDrawable(type: ChooserType): StateListDrawable {
    val drawableRes = when (type) {
      ChooserType.TYPE_ATTACH -> R.drawable.attach_icon
      ChooserType.TYPE_TAKE -> R.drawable.take_icon
    }
    // mutate() gives each copy its own state, so tinting here does not change other drawables
    // loaded from the same resource. Two copies are needed because they get different tints.
    val activeIcon = ContextCompat.getDrawable(buttonContainer.context, drawableRes)
      ?.mutate()
      ?.also {
        DrawableCompat.setTint(it, design.iconColor.intValue)
      }
    val inactiveIcon = ContextCompat.getDrawable(buttonContainer.context, drawableRes)
      ?.mutate()
      ?.also {
        DrawableCompat.setTint(it, design.mainColor.intValue)
      }
    // The mainColor copy is shown while pressed and the iconColor copy otherwise. The !! throws if
    // the resource could not be loaded.
    return StateListDrawableBuilder()
      .setPressedDrawable(inactiveIcon!!)
      .setDefaultDrawable(activeIcon!!)
      .build()
  }
}
