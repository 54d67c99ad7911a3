/*
 * Backs a multiple-choice form field with a check-box group. onInflate builds and styles the view,
 * and the group controller then answers selection queries and handles saving, restoring and
 * clearing. The controller and binding are lateinit, so any method that reads them throws
 * UninitializedPropertyAccessException if it runs before they are set. Saved data is a
 * comma-joined list of the selected option ids.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType

class CheckBoxField(field: Field,
                             screenComponent: DaggerSdkComponent.ScreenComponent) :
    BaseFormField(field) {

    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent
    lateinit var uxFormCheckGroupWrapper: CheckGroupController
    lateinit var uxFormCheckLayoutBinding: CheckGroupWrapperBinding
    /**
     * Created once per field; getResult returns this same instance every time, and nothing in this
     * class writes to it.
     */
    private var fieldResult: FieldResult = FieldResult(field.id, FieldType.CHECK_BOXES)
    private val onItemsVisible: () -> Unit =
        { uxFormCheckGroupWrapper.boxes.forEach { if (it.isSelected) it.action.run() } }


    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View =
        CheckGroupWrapperBinding.inflate(layoutInflater).let {
            screenComponent
                .checkBoxBuilder()
                .build(field, it, StringArrayFieldAction(this))
                .injectIntoCheckBox(this)

            ViewUtils.applyTextColor(it.uxFormCheckErrorTextView, design.errorColorPrimary)
            ViewUtils.applyTextColor(it.uxFormCheckTextView, design.text01Color)
            // The label row is hidden when field.value is null or empty, so no blank label shows.
            it.uxFormCheckTextView.visibility = if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
            it.uxFormCheckTextView.text = field.value


            loadSavedData()

            it.root
        }

    override fun setVisible(isVisible: Boolean) {
        super.setVisible(isVisible)
        if (!isVisible) {
            // Hiding clears every box. isSelected is read before clearSelection, and once
            // runAction becomes true it stays true, so for boxes [off, on, on] the listener runs
            // exactly once.
            var runAction = false
            with(uxFormCheckGroupWrapper) {
                // clear every item and notify once if any of them was checked
                boxes.onEach {
                    if (!runAction) runAction = it.isSelected
                    it.clearSelection()
                }

                if (runAction) {
                    onGroupChangeListener.run()
                }
            }
        }
    }

    override fun restoreData(data: String) {
        uxFormCheckGroupWrapper.run {
            // The string is split on commas. An empty string splits into one empty element, not
            // into an empty list.
            setValues(data.split(","))
        }
    }

    override fun saveData(data: String) {
        with(uxFormCheckGroupWrapper) {
            // The data argument is not used. super.saveData is called only when at least one box
            // is selected.
            if (getSelectedIds().isNotEmpty())
                super.saveData(getSelectedIds().joinToString(","))
        }

    }

    override fun getResult(): BaseResult {
        return fieldResult
    }

    override fun showWarning(warning: String) {
        uxFormCheckLayoutBinding.uxFormCheckErrorTextView.run {
            if (isEmpty()) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            text = warning
        }
        uxFormCheckGroupWrapper.setAllEnabled(isEmpty())
    }

    override fun getSelectedIndices(): Array<Int> {
        return uxFormCheckGroupWrapper.run {
            // Indices follow the order of boxes, so selecting the first and third box gives [0,
            // 2].
            boxes.withIndex().filter {
                it.value.isSelected
            }.map { (index, _) -> index }.toTypedArray()
        }
    }

    override fun getSelectedOptions(): Array<String> {
        return uxFormCheckGroupWrapper.getSelectedIds()
    }

}
