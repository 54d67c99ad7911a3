/*
 * Shows an email input for one form field and exposes its text as the field's answer. onInflate
 * creates the binding, then injects the edit text wrapper and binding through a per-field
 * component. The other overrides use those injected members, so they only work after onInflate.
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

class EmailFieldView(
    field: Field,
    screenComponent: DaggerSdkComponent.ScreenComponent
) : BaseFormField(field) {

    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent

    /**
     * Created once with the field id and the EMAIL type; getResult returns this same object every
     * time.
     */
    private var result: FieldResult = FieldResult(
        field.id,
        FieldType.EMAIL
    )

    private val listener = EmailTextListener(this)

    @Inject
    lateinit var editTextWrapper: EditTextStyler

    @Inject
    lateinit var uxFormEmailLayoutBinding: FormEmailBinding

    override fun onInflate(campaignType: CampaignType, inflater: LayoutInflater): View {
        val formFieldLayoutBinding = FormEmailBinding.inflate(inflater)
        val inputFieldBuilder =
            screenComponent.emailBuilder()
        // Injects the binding and the edit text wrapper into this field
        inputFieldBuilder.build(field, formFieldLayoutBinding, listener).injectIntoEmail(this)

        // Shows field.value as the label, hidden when it is null or empty.
        formFieldLayoutBinding.uxFormEmailTextView.run {
            ViewUtils.applyTextColor(this, design.text01Color)
            text = field.value
            visibility =
                if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        formFieldLayoutBinding.uxFormEmailErrorTextView.run {
            ViewUtils.applyTextColor(this, design.errorColorPrimary)
        }

        loadSavedData()

        return formFieldLayoutBinding.root
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (!visible) {
            // Hiding the field throws away what was typed.
            editTextWrapper.clear()
        }
    }

    override fun restoreData(data: String) {
        editTextWrapper.setText(data)
    }

    override fun saveData(data: String) {
        // Ignores the data argument and saves the wrapper's current text instead. If that text is
        // empty, nothing is saved and any earlier saved value stays.
        if (editTextWrapper.getText().isNotEmpty()) {
            super.saveData(editTextWrapper.getText())
        }
    }

    override fun getResult(): BaseResult = result

    override fun showWarning(warning: String) {
        // The error text is visible only when the field is empty; otherwise it is hidden, but its
        // text is still updated.
        if (isEmpty()) {
            editTextWrapper.applyInactiveBackground()
            uxFormEmailLayoutBinding.uxFormEmailErrorTextView.visibility = View.VISIBLE
        } else {
            editTextWrapper.applyActiveBackground()
            uxFormEmailLayoutBinding.uxFormEmailErrorTextView.visibility = View.GONE
        }
        uxFormEmailLayoutBinding.uxFormEmailErrorTextView.text = warning
    }

    override fun getSelectedIndices(): Array<Int> =
        arrayOf(editTextWrapper.getText().length).filter { it > 0 }.toTypedArray()

    /**
     * The typed text as the only option, or an empty array when the text is empty.
     */
    override fun getSelectedOptions(): Array<String> =
        arrayOf(editTextWrapper.getText()).filter { it.isNotEmpty() }.toTypedArray()

}
