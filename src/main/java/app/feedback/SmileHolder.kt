/*
 * Binds one smile choice to a RadioFrameLayout. The icon is shown at full opacity when checked and
 * at half opacity when not, and the group action runs only when the smile becomes unchecked. A
 * check icon tinted errorColorSecondary starts hidden and is shown through updateCheckIcon.
 */
package app.feedback

import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Smile

class SmileHolder(
    val layout: RadioFrameLayout,
    val smile: Smile,
    design: Design,
    val onGroupChangeListener: Action,
) {
    /**
     * The layout's first child must be the smile icon and its second the check icon, or these
     * casts throw.
     */
    val iconView: AppCompatImageView = layout.getChildAt(0) as AppCompatImageView
    val checkIcon = layout.getChildAt(1) as AppCompatImageView

    init {
        layout.setOnCheckedChangeListener { _, isActive ->
            updateAlpha(isActive)
            if (!isActive) onGroupChangeListener.run()
        }

        ImageViewCompat.setImageTintList(
            checkIcon,
            ColorStateList.valueOf(design.errorColorSecondary.intValue)
        )

        hideCheckIcon()
    }

    fun hideCheckIcon() {
        checkIcon.visibility = View.GONE
    }

    fun updateCheckIcon(isActive: Boolean) {
        if (isActive) {
            checkIcon.visibility = View.VISIBLE
        } else {
            hideCheckIcon()
        }
    }

    fun updateAlpha(checked: Boolean) {
        val alpha = if (checked) 1.0f else 0.5f
        iconView.alpha = alpha
    }
}
