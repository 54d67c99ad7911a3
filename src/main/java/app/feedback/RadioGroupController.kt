/*
 * Builds a radio group for a form field by inflating one EmbeddedRadioButton per field option into
 * the group. The same change listener is passed to the group's first-change callback and to every
 * button. radioItems and the group's child views are filled together, so item positions match view
 * positions.
 */
package app.feedback

import android.view.LayoutInflater
import com.telvaren.app.R
import ru.serebryakovas.widget.exradiolayout.CompoundFrameLayoutRadioGroup
import ru.serebryakovas.widget.exradiolayout.RadioFrameLayout
import ru.ixrenia.sdk.api.network.entities.Design
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.Option

class RadioGroupController(radioGroupWrapperBinding: RadioLayoutBinding,
                                    design: Design,
                                    onGroupChangeListener: Action,
                                    field: Field) {

    val group = radioGroupWrapperBinding.uxFormRadioGroup
    private val groupView = group
    val radioItems = ArrayList<EmbeddedRadioButton>()
    private val design = design
    private val onGroupChangeListener = onGroupChangeListener
    init {
        // On the group's first change, the listener runs once for each item whose button is
        // selected, so it does not run when nothing is selected.
        groupView.setOnFirstChangeListener(object : CompoundFrameLayoutRadioGroup.OnFirstChangeListener {
            override fun onFirstChange() {
                radioItems.forEach {
                    if (it.radioButton.selected)
                        onGroupChangeListener.run()
                }
            }
        })
        // A null options list leaves the group empty.
        field.options?.forEach {
            addOption(it)
        }
    }

    fun selectValue(value: String) {
        radioItems.forEach { it.selectValue(value) }
    }

    fun addOption(option: Option) {

        LayoutInflater.from(groupView.context)
            .inflate(R.layout.radio_item, groupView, false)
            .let {
                // Inflating without attaching and then calling addView adds the view exactly once.
                // The cast throws if the radio_item root is not a RadioFrameLayout.
                radioItems.add(EmbeddedRadioButton(it as RadioFrameLayout, option, design, onGroupChangeListener))
                groupView.addView(it)
            }

    }

    fun setItemsEnabled(isEnabled: Boolean) {
        radioItems.onEach { it.setItemsEnabled(isEnabled) }
    }

    fun getSelectedIds(): Array<String> {
        return radioItems
            .filter {
                it.radioButton.selected
            }
            .map {
                it.option.id
            }
            .toTypedArray()
    }


}
