/*
 * Binds one radio option to its view, keeping the option's selected flag and the view's selected
 * state in step, with colours following that state. The view's first child must be a TextView, or
 * construction fails on the cast.
 */
package app.feedback

import android.widget.TextView
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Option
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout

/** One option of a radio field: its item (text in the design's colours), checked with the option. */
class EmbeddedRadioButton(
    val radioButton: RadioFrameLayout,
    val option: Option,
    private val design: Design,
    private val onGroupChangeListener: Action
) {
    private val text = radioButton.getChildAt(0) as TextView

    init {
        text.text = option.value
        radioButton.selected = option.selected
        // A user check writes back into the option and restyles. The group action runs only when
        // the option becomes checked, so an uncheck does not notify the group.
        radioButton.setOnCheckedChangeListener { _, isChecked ->
            option.selected = isChecked
            style()
            if (isChecked) onGroupChangeListener.run()
        }
        // Styling once here gives the initial colours before any change event.
        style()
    }

    fun selectValue(id: String) {
        if (option.id == id) setChecked(true)
    }

    /** true: the field shows its warning (items in the error colour). */
    fun setItemsEnabled(isEnabled: Boolean) {
        // Passing false restores the state colour from background(). Only the background changes;
        // the text colour is left as it was.
        radioButton.setBackgroundColor(if (isEnabled) design.errorColorSecondary.intValue else background())
    }

    /**
     * Only the state is updated here; colours are not reapplied by this method itself.
     */
    fun setChecked(checked: Boolean) {
        radioButton.selected = checked
        option.selected = checked
    }

    private fun background() =
        if (radioButton.selected) design.controlBgColorActive.intValue else design.controlBgColor.intValue

    private fun style() {
        radioButton.setBackgroundColor(background())
        text.setTextColor(if (radioButton.selected) design.text01Color.intValue else design.text02Color.intValue)
    }
}
