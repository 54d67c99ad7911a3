/*
 * Form field for choosing a smile. On inflate, the screen component builds the smiles UI with a
 * submit action and injects the binding and SmilesGroupWrapper; the caption, colors and width are
 * then set, and saved data is loaded. Selection state lives in SmilesGroupWrapper. Saving stores
 * the first selected option, restoring parses the saved string back into an index, and hiding
 * clears the selection. onInflate must run before any method that reads the lateinit wrapper or
 * binding.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType

/**
 * Field implementation for emotion/satisfaction selection (smiles)
 */
class SmilesField(field: Field, screenComponent: DaggerSdkComponent.ScreenComponent) :
    BaseFormField(field) {

    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent
    private val result = FieldResult(field.id, FieldType.SMILES)
    override fun getResult() = result
    private val submitAction = SubmitAnswerAction(this)
    /**
     * Both are assigned by injectIntoSmiles during onInflate; reading either earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var uxFormSmilesLayoutBinding: UxFormSmilesLayoutBinding
    lateinit var smilesGroupWrapper: SmilesGroupWrapper

    override fun onInflate(
        campaignType: CampaignType,
        layoutInflater: LayoutInflater
    ): View {
        UxFormSmilesLayoutBinding.inflate(layoutInflater).apply {
            screenComponent
                .smilesBuilder()
                .build(field, this, submitAction)
                .injectIntoSmiles(this@SmilesField)

            ViewUtils.applyTextColor(uxFormSmilesErrorTextView, design.errorColorPrimary)
            // The caption is hidden when field.value is null or empty.
            uxFormSmilesTextView.visibility =
                if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
            ViewUtils.applyTextColor(uxFormSmilesTextView, design.text01Color)
            uxFormSmilesTextView.text = field.value

            // Popup and bottom-sheet layouts get fixed container widths of 280dp and 328dp; other
            // campaign types keep the layout's own width.
            when (campaignType) {
                CampaignType.POPUP -> {
                    uxFormSmilesContainer.layoutParams.width = ViewUtils.dpToPx(280)
                }

                CampaignType.BOTTOM_SHEET -> {
                    uxFormSmilesContainer.layoutParams.width = ViewUtils.dpToPx(328)
                }

                else -> {}
            }
            // Runs last, after smilesGroupWrapper has been injected, so any saved selection can be
            // applied to the built views.
            loadSavedData()
            return root
        }
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (!visible) {
            smilesGroupWrapper.apply {
                // An index of -1 means nothing is selected. Only unselected holders get their
                // alpha reset here.
                selectionState.index = -1
                holders.forEach {
                    if (!it.layout.selected) {
                        it.updateAlpha(true)
                    }
                }
            }
        }
    }

    override fun restoreData(data: String) {
        // The saved string must be an integer index; any other text throws NumberFormatException.
        smilesGroupWrapper.select(data.toInt())
    }

    override fun getSelectedOptions(): Array<String> = smilesGroupWrapper.selectedOptions()

    override fun saveData(data: String) {
        // Nothing is saved when no smile is selected. Otherwise the first selected option is
        // stored, and the passed data is ignored.
        if (smilesGroupWrapper.selectedOptions().isNotEmpty()) {
            super.saveData(smilesGroupWrapper.selectedOptions()[0])
        }
    }

    /**
     * Shows validation errors
     */
    override fun showWarning(warning: String) {
        // The error text is visible only while isEmpty() is true, but its text is set in both
        // cases. The group's error state follows the same check.
        if (isEmpty()) {
            uxFormSmilesLayoutBinding.uxFormSmilesErrorTextView.visibility = View.VISIBLE
        } else {
            uxFormSmilesLayoutBinding.uxFormSmilesErrorTextView.visibility = View.GONE
        }
        uxFormSmilesLayoutBinding.uxFormSmilesErrorTextView.text = warning

        smilesGroupWrapper.setError(isEmpty())
    }

    /**
     * Gets indices of selected smiles
     */
    override fun getSelectedIndices(): Array<Int> {
        // Each selected holder contributes its position; for example, five holders with only the
        // third selected give [2].
        return smilesGroupWrapper.run {
            holders
                .mapIndexed { index, holder ->
                    if (holder.layout.selected) {
                        index
                    } else null
                }
                .filterNotNull()
                .toTypedArray()
        }
    }
}
