/*
 * Form field that collects an NPS score, and its result is a FieldResult of type NPS for the
 * field's id. onInflate creates the layout and lets the screen component's NPS builder inject the
 * binding and widget into this instance. It then colours and fills the texts from the design and
 * messages, and restores saved data. Saving, warnings and the selected indices and options all
 * read the widget's selectedScore. Any call that touches the widget or binding properties must
 * come after onInflate.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType

class NpsFormField(field: Field, screenComponent: DaggerSdkComponent.ScreenComponent) :
    BaseFormField(field) {

    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent
    private val result: BaseResult
    override fun getResult() = result
    private val listener: PresenterValueListener
    /**
     * Both lateinit properties are set only by injectIntoNps in onInflate, and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var uxFormNpsLayoutBinding: NpsLayoutBinding
    lateinit var uxFormNpsWrapper: NpsWidget

    init {
        result = FieldResult(field.id, FieldType.NPS)
        // The listener receives this field once result has already been assigned.
        listener = PresenterValueListener(this)
    }

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        val layoutBinding = NpsLayoutBinding.inflate(layoutInflater)
        // Injects the layout binding and the NPS wrapper into this field
        screenComponent.npsBuilder()
            .build(field, layoutBinding, listener).injectIntoNps(this)
        ViewUtils.applyTextColor(layoutBinding.uxFormNpsErrorTextView, design.errorColorPrimary)
        ViewUtils.applyTextColor(layoutBinding.uxFormNpsTextView, design.text01Color)
        // The question text is hidden when the field value is null or empty.
        layoutBinding.uxFormNpsTextView.visibility =
            if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        layoutBinding.uxFormNpsTextView.text = field.value
        layoutBinding.uxFormNpsWidgetLayout.uxFormNpsWidgetNegativeTextView.let {
            ViewUtils.applyTextColor(it, design.text03Color)
            it.text = field.messages?.negative
        }
        layoutBinding.uxFormNpsWidgetLayout.uxFormNpsWidgetPositiveTextView.let {
            ViewUtils.applyTextColor(it, design.text03Color)
            it.text = field.messages?.positive
        }
        // This runs after injection because restoreData goes through uxFormNpsWrapper.
        loadSavedData()
        return layoutBinding.root
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Hiding the field resets the widget, so a hidden NPS question does not keep its score.
        if (!visible) {
            uxFormNpsWrapper.reset()
        }
    }

    override fun restoreData(data: String) {
        // Saved data is expected to be a number string, and toInt throws NumberFormatException
        // otherwise.
        uxFormNpsWrapper.select(data.toInt())
    }

    override fun saveData(data: String) {
        // The incoming data is ignored and the widget's current score is saved as text, for
        // example "9". Nothing is saved when no score is selected.
        uxFormNpsWrapper.selectedScore?.let { super.saveData(it.toString()) }
    }

    override fun showWarning(warning: String) {
        // The warning text is always set, but it is visible only while no score is chosen, and the
        // widget's error state follows the same check.
        uxFormNpsLayoutBinding.uxFormNpsErrorTextView.visibility =
            if (isEmpty()) View.VISIBLE else View.GONE
        uxFormNpsLayoutBinding.uxFormNpsErrorTextView.text = warning
        uxFormNpsWrapper.setError(isEmpty())
    }

    override fun getSelectedIndices(): Array<Int> {
        // A score of 7 gives [7], and no score gives an empty array.
        return uxFormNpsWrapper.selectedScore?.let { arrayOf(it) } ?: emptyArray()
    }

    override fun getSelectedOptions(): Array<String> {
        // Same as getSelectedIndices but as text, so a score of 7 gives ["7"].
        return uxFormNpsWrapper.selectedScore?.let { arrayOf(it.toString()) } ?: emptyArray()
    }
}
