/*
 * Drives one check-box option row inside a group. It finds the row's container, icon and text
 * views, builds an unchecked icon, a checked icon and three backgrounds from the Design colors,
 * and shows the option's value as text. The checked flag changes on a click, which flips it, and
 * through setSelected, clearSelection and selectIfMatches. setSelected runs the group action, and
 * so do clicks and matching selectIfMatches calls; clearSelection does not. setErrorState swaps
 * only the background while an error is shown.
 */
package app.feedback

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Option

class OptionHolder(
    val layout: FrameLayout,
    val option: Option,
    val design: Design,
    val onGroupChangeListener: Action,
) {
    /**
     * This flag is what isSelected returns. The views are updated alongside it and are never read
     * back.
     */
    private var checked = false
    val isSelected: Boolean get() = checked
    /** What a (re)selected box tells its group. */
    val action: Action get() = onGroupChangeListener
    /**
     * The layout must contain these three ids; they are looked up once, at construction.
     */
    val checkButtonLayout: ConstraintLayout =
        layout.findViewById(R.id.CheckButtonLayout)
    val checkButtonIcon: ImageView =
        layout.findViewById(R.id.CheckButtonIcon)
    val checkButtonText: TextView =
        layout.findViewById(R.id.CheckButtonText)
    val normalIcon: LayerDrawable
    val checkedIcon: LayerDrawable
    val normalBackground: Drawable
    val activeBackground: Drawable
    val errorBackground: Drawable

    init {
        // An alpha of 0 makes the outer square of the unchecked icon fully transparent.
        val normalOuterColor = ColorUtils.setAlphaComponent(design.mainColor.intValue, 0)
        // Arguments in order: the transparent outer color, design.iconColor for the second layer
        // and controlBgColor for the third.
        normalIcon = createNormalIcon(normalOuterColor, design.iconColor.intValue, design.controlBgColor.intValue)
        // The checked icon's outer square uses the main color at the alpha from
        // R.integer.checkedIconAlpha, with a fully opaque main-color square above it.
        val checkedOuterColor = ColorUtils.setAlphaComponent(
            design.mainColor.intValue,
            layout.resources.getInteger(R.integer.checkedIconAlpha)
        )
        val mainColor = design.mainColor.intValue
        design.controlIconColor.intValue
        checkedIcon = createCheckedIcon(
            checkedOuterColor,
            mainColor
        )
        // The normal and active backgrounds use one color for both fill and stroke, so the border
        // blends in. The error background keeps the normal fill and draws its border in
        // errorColorSecondary.
        normalBackground = createBackground(design.controlBgColor.intValue, design.controlBgColor.intValue)
        activeBackground = createBackground(design.controlBgColorActive.intValue, design.controlBgColorActive.intValue)
        errorBackground = createBackground(design.controlBgColor.intValue, design.errorColorSecondary.intValue)
        checkButtonText.text = option.value
        applyDefaultState()

        // Each click flips the flag through setSelected, so the group hears about every tap.
        layout.setOnClickListener { _ ->
            setSelected(!checked)
        }
    }

    /**
     * Layers: a rounded square of size checkIconSize, a second rounded square given
     * checkIconInnerInset, then the ux_ic_check drawable given checkMarkInset.
     */
    private fun createCheckedIcon(mainColor: Int, secondColor: Int): LayerDrawable {
        return DrawableBuilder()
            .addLayer(
                ShapeDrawableBuilder()
                    .setRectangle()
                    .setDefaultColor(mainColor)
                    .setSize(layout.resources.getDimensionPixelSize(R.dimen.checkIconSize))
                    .setCornerRadius(layout.resources.getDimensionPixelSize(R.dimen.checkCornerRadius))
                    .build()
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setRectangle()
                    .setDefaultColor(secondColor)
                    .setCornerRadius(layout.resources.getDimensionPixelSize(R.dimen.checkCornerRadius))
                    .build()
            )
            .setInset(
                layout.resources.getDimensionPixelSize(R.dimen.checkIconInnerInset)
            )
            .addLayer(
                layout.resources.getDrawable(R.drawable.ux_ic_check)
            )
            .setInset(
                layout.resources.getDimensionPixelSize(R.dimen.checkMarkInset)
            )
            .build()
    }

    /**
     * Built the same way as the checked icon, except that the last layer is a plain colored
     * rectangle instead of the check mark, and colors are set directly on the builder state.
     */
    private fun createNormalIcon(bgColor: Int, iconBgColor: Int, iconColor: Int): LayerDrawable {
        return DrawableBuilder()
            .addLayer(
                ShapeDrawableBuilder()
                    .setRectangle()
                    .apply { state.color = bgColor }
                    .setSize(layout.resources.getDimensionPixelSize(R.dimen.checkIconSize))
                    .setCornerRadius(layout.resources.getDimensionPixelSize(R.dimen.checkCornerRadius))
                    .build()
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setRectangle()
                    .apply { state.color = iconBgColor }
                    .setCornerRadius(layout.resources.getDimensionPixelSize(R.dimen.checkCornerRadius))
                    .build()
            )
            .setInset(
                layout.resources.getDimensionPixelSize(R.dimen.checkIconInnerInset)
            )
            .addLayer(
                ShapeDrawableBuilder()
                    .setRectangle()
                    .apply { state.color = iconColor }
                    .build()
            )
            .setInset(
                layout.resources.getDimensionPixelSize(R.dimen.checkMarkInset)
            )
            .build()
    }

    private fun createBackground(fillColor: Int, strokeColor: Int): Drawable {
        return ShapeDrawableBuilder()
            .setRectangle()
            .apply { state.color = fillColor }
            .setCornerRadius(layout.resources.getDimensionPixelSize(R.dimen.checkCornerRadius))
            .apply {
                state.strokeWidth = layout.resources.getDimensionPixelSize(R.dimen.checkStrokeWidth)
                state.strokeColor = strokeColor
            }
            .build()
    }

    /**
     * Resets only the views; callers set checked themselves.
     */
    private fun applyDefaultState() {
        checkButtonIcon.setImageDrawable(normalIcon)
        checkButtonLayout.background = normalBackground
        checkButtonText.setTextColor(design.text02Color.intValue)
    }

    fun setErrorState(isActive: Boolean) {
        // While the error is active, the icon and text keep their current look. Clearing the error
        // restores the look for the current checked flag.
        if (isActive) {
            checkButtonLayout.background = errorBackground
        } else {
            if (checked) {
                checkButtonLayout.background = activeBackground
                checkButtonIcon.setImageDrawable(checkedIcon)
            } else {
                applyDefaultState()
            }
        }
    }

    fun setSelected(selected: Boolean) {
        checked = selected
        // Example: a click on an unchecked row calls setSelected(true). That shows the active
        // background, the checked icon and text01Color, then runs the group action.
        if (selected) {
            checkButtonLayout.background = activeBackground
            checkButtonIcon.setImageDrawable(checkedIcon)
            checkButtonText.setTextColor(design.text01Color.intValue)
        } else {
            applyDefaultState()
        }
        // Runs on both select and deselect, even when the flag did not change.
        onGroupChangeListener.run()
    }

    /** Unchecked, without telling the group. */
    fun clearSelection() {
        checked = false
        applyDefaultState()
    }

    fun selectIfMatches(value: String) {
        // Compares against the option id, not its displayed value. No match leaves the row as it
        // is.
        if (option.id == value) {
            setSelected(true)
        }
    }
}
