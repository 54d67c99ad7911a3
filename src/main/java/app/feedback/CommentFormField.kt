/*
 * Provides a free-text comment field. onInflate inflates the row, has the screen component inject
 * the binding and text wrapper into this field, styles the title and subtitle, and then restores
 * any saved text. The wrapper's current text is the answer: saveData, getSelectedOptions and
 * getSelectedIndices all read from it. Warnings switch the wrapper's background and the subtitle's
 * visibility according to the empty flag set by validate.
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

class CommentFormField(field: Field, private val screenComponent: DaggerSdkComponent.ScreenComponent) : BaseFormField(field) {

    private var result = FieldResult(field.id, FieldType.COMMENT)
    private val commentListener = FieldValueListener(this)

    @Inject
    lateinit var uxFormCommentLayoutBinding: InputRowBinding

    @Inject
    lateinit var mUxFormCommentEditTextWrapper: EditTextStyler

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        val binding = InputRowBinding.inflate(layoutInflater)
        // the built component injects the binding and the edit text wrapper into this field
        screenComponent.commentBuilder().build(field, binding, commentListener).injectIntoComment(this)
        ViewUtils.applyTextColor(binding.title, design.text01Color)
        // The title is hidden when field.value is null or empty.
        binding.title.visibility =
            if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.title.text = field.value
        ViewUtils.applyTextColor(binding.subtitle, design.errorColorPrimary)
        // This must follow injection, because restoreData writes into the injected wrapper.
        loadSavedData()
        return binding.root
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Hiding the field clears its text, so a hidden comment holds no answer.
        if (!visible)
            mUxFormCommentEditTextWrapper.clear()
    }

    override fun getResult(): BaseResult {
        return result
    }

    override fun restoreData(data: String) {
        mUxFormCommentEditTextWrapper.setText(data)
    }

    /**
     * The argument is ignored. Only non-empty current text is passed on, and the base version
     * still requires the field to be visible.
     */
    override fun saveData(data: String) {
        if (mUxFormCommentEditTextWrapper.getText().isNotEmpty())
            super.saveData(mUxFormCommentEditTextWrapper.getText())
    }

    /**
     * If the last validate found the field empty, it gets the inactive background and a visible
     * subtitle; otherwise it gets the active background and a hidden subtitle. Validate passes ""
     * on success, which clears the text.
     */
    override fun showWarning(warning: String) {
        if (isEmpty()) {
            mUxFormCommentEditTextWrapper.applyInactiveBackground()
            uxFormCommentLayoutBinding.subtitle.visibility = View.VISIBLE
        } else {
            mUxFormCommentEditTextWrapper.applyActiveBackground()
            uxFormCommentLayoutBinding.subtitle.visibility = View.GONE
        }
        uxFormCommentLayoutBinding.subtitle.text = warning
    }

    override fun getSelectedIndices(): Array<Int> {
        // The text length, e.g. "hello" gives [5]; empty text gives none (not FILLED).
        return arrayOf(mUxFormCommentEditTextWrapper.getText().length).filter { it > 0 }.toTypedArray()
    }

    override fun getSelectedOptions(): Array<String> {
        // Empty text gives none, so validate finds a required field empty.
        return arrayOf(mUxFormCommentEditTextWrapper.getText()).filter { it.isNotEmpty() }.toTypedArray()
    }

}
