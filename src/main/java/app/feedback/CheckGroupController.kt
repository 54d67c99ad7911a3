/*
 * Builds one check box row per option of a form field inside the wrapper binding's group view, and
 * keeps a holder for each row in option order. Every holder shares the same design and group
 * change listener. Selection flows in through option codes in setValues and flows out as option
 * ids in getSelectedIds.
 */
package app.feedback

import android.view.LayoutInflater
import android.widget.FrameLayout
import com.telvaren.app.R
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.Option

/**
 * Воспринимает enable только полностью.
 */
class CheckGroupController internal constructor(
    private val checkGroupWrapperBinding: CheckGroupWrapperBinding,
    private val design: Design,
    val onGroupChangeListener: Action,
    field: Field
) {

    /**
     * Holders are kept in the same order as the field's options; boxes exposes them as a read-only
     * list.
     */
    private val checkBoxes: MutableList<OptionHolder> = ArrayList()
    val boxes: List<OptionHolder> get() = checkBoxes

    init {
        // When the field has no options, no rows are created and every query returns empty.
        field.options?.forEach { addOption(it) }
    }

    /**
     * Every non-null code is offered to every holder, so 3 holders and 2 codes make 6
     * selectIfMatches calls; null codes are skipped.
     */
    fun setValues(values: List<String?>) {
        for (checkBox in checkBoxes) {
            for (code in values) {
                code?.let { checkBox.selectIfMatches(it) }
            }
        }
    }

    private fun addOption(option: Option) {
        val viewGroup = checkGroupWrapperBinding.uxFormCheckGroup

        val inflater: LayoutInflater = LayoutInflater.from(viewGroup.context)
        // Passing the parent with attachToRoot false gives the item the group's layout params
        // without attaching it, because addView below does the attaching.
        val container: FrameLayout = inflater.inflate(R.layout.check_group_item, viewGroup, false) as FrameLayout
        container.also {
            val optionHolder = OptionHolder(it, option, design, onGroupChangeListener)
            checkBoxes.add(optionHolder)
            viewGroup.addView(it)
        }
    }

    fun setAllEnabled(enable: Boolean) {
        for (checkBox in checkBoxes) {
            checkBox.setErrorState(enable)
        }
    }

    /**
     * Returns ids of the selected holders in option order, or an empty array when none are
     * selected.
     */
    fun getSelectedIds(): Array<String> {
        return checkBoxes
            .filter { it.isSelected }
            .map { it.option.id }
            .toTypedArray()
    }
}
