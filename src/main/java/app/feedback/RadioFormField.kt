/*
 * Provides a single-choice radio field. onInflate inflates the layout, has the screen component
 * inject the binding and group wrapper, records any pre-checked option as the initial result
 * value, styles the labels and restores saved data. The wrapper is the source of the answer:
 * getSelectedOptions returns its selected ids, saveData stores the first of them, and restoreData
 * selects by that value. Hiding the field resets the group, and showWarning toggles the error text
 * according to the empty flag from validate.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import javax.inject.Inject
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType

class RadioFormField(field: Field, private val screenComponent: DaggerSdkComponent.ScreenComponent) : BaseFormField(field) {
    private var result = FieldResult(field.id, FieldType.RADIO_BUTTONS)
    private val radioListener = RadioListener(this)

    @Inject
    lateinit var uxFormRadioLayoutBinding: RadioLayoutBinding

    @Inject
    lateinit var radioGroupWrapper: RadioGroupController

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        val binding = RadioLayoutBinding.inflate(layoutInflater)
        // the built component injects the binding and the radio group wrapper into this field
        screenComponent.radioBuilder().build(field, binding, radioListener).injectIntoRadio(this)
        // an item checked as it is built (its option selected) is the answer: its listener comes after
        result.fieldValue = radioGroupWrapper.getSelectedIds().firstOrNull()
        ViewUtils.applyTextColor(binding.uxFormRadioErrorTextView, design.errorColorPrimary)
        ViewUtils.applyTextColor(binding.uxFormRadioTextView, design.text01Color)
        binding.uxFormRadioTextView.visibility =
            if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.uxFormRadioTextView.text = field.value
        loadSavedData()
        return binding.root
    }

    override fun getResult(): BaseResult {
        return result
    }

    /**
     * Hiding clears the group's check and unchecks every item whose option is not marked selected.
     * Items whose option is marked selected stay checked.
     */
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (!visible) {
            radioGroupWrapper.group.check(-1)
            for (item in radioGroupWrapper.radioItems) {
                if (!item.option.selected)
                    item.setChecked(false)
            }
        }
    }

    override fun restoreData(data: String) {
        radioGroupWrapper.selectValue(data)
    }

    /**
     * The argument is ignored. Only the first selected id is saved, and only if there is one.
     */
    override fun saveData(data: String) {
        if (radioGroupWrapper.getSelectedIds().isNotEmpty())
            super.saveData(radioGroupWrapper.getSelectedIds().first())
    }

    override fun showWarning(warning: String) {
        if (isEmpty()) {
            uxFormRadioLayoutBinding.uxFormRadioErrorTextView.visibility = View.VISIBLE
        } else {
            uxFormRadioLayoutBinding.uxFormRadioErrorTextView.visibility = View.GONE
        }
        uxFormRadioLayoutBinding.uxFormRadioErrorTextView.text = warning
        radioGroupWrapper.setItemsEnabled(isEmpty())
    }

    /**
     * This uses each option's selected flag rather than the group's check state. For example, if
     * only the third item is selected it returns [2].
     */
    override fun getSelectedIndices(): Array<Int> {
        return radioGroupWrapper.radioItems.mapIndexedNotNull { index, item ->
            if (item.option.selected) {
                index
            } else {
                null
            }
        }.toTypedArray()
    }

    /**
     * validate reads this, so an empty array makes a required, visible radio field fail.
     */
    override fun getSelectedOptions(): Array<String> {
        return radioGroupWrapper.getSelectedIds()
    }

}
