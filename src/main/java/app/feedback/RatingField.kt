/*
 * A rating form field. onInflate builds the header layout, lets a rating component inject the
 * binding and rating widget into this field, colors and fills the title and footer labels, and
 * then loads saved data. The injected members back the later calls that touch the widget, so
 * setVisible, restoreData, saveData, showWarning and the selection getters must run only after
 * onInflate. The stored selection round-trips as a decimal string, and the selection getters
 * report the chosen value as a one-item array or an empty one.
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

class RatingField(field: Field, screenComponent: DaggerSdkComponent.ScreenComponent) : BaseFormField(field) {

    @Inject
    lateinit var uxFormRatingLayoutBinding: HeaderBinding
    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent
    @Inject
    lateinit var uxFormRatingWrapper: RatingWidget
    /**
     * Result identified by this field's id with the rating type. getResult returns this same
     * instance every time.
     */
    private var result = FieldResult(this.field.id, FieldType.RATING)
    val listener = RatingListener(this)

    override fun onInflate(
        campaignType: CampaignType,
        layoutInflater: LayoutInflater
    ): View {
        val binding = HeaderBinding.inflate(layoutInflater)
        val builder = screenComponent.ratingBuilder()
        // Injects uxFormRatingLayoutBinding and uxFormRatingWrapper into this field
        builder.build(field, binding, listener).injectIntoRating(this)

        with(binding.subtitle) {
            ViewUtils.applyTextColor(this, design.errorColorPrimary)
        }
        with(binding.title) {
            ViewUtils.applyTextColor(this, design.text01Color)
            // The title is hidden when the field has no text, for example a null or empty value.
            this.visibility = if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
            this.text = field.value
        }
        with(binding.footer.uxFormRatingWidgetNegativeTextView) {
            ViewUtils.applyTextColor(this, design.text03Color)
            this.text = field.messages?.negative
        }
        with(binding.footer.uxFormRatingWidgetPositiveTextView) {
            ViewUtils.applyTextColor(this, design.text03Color)
            this.text = field.messages?.positive
        }
        // Runs after the builder call above, by which point the injected widget is set.
        loadSavedData()
        return binding.root
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Hiding the field clears its selection, while showing it leaves the selection as is.
        if (!visible) {
            uxFormRatingWrapper.reset()
        }
    }

    override fun restoreData(data: String) {
        // Expects the decimal string that saveData stores, so "4" selects rating 4. Non-numeric
        // text throws NumberFormatException.
        uxFormRatingWrapper.selectRating(Integer.parseInt(data))
    }

    override fun saveData(data: String) {
        // The passed data is ignored and the widget's current value is stored instead. With no
        // rating chosen, the base saveData is skipped.
        if (uxFormRatingWrapper.selectedValue != null) {
            super.saveData(uxFormRatingWrapper.selectedValue.toString())
        }
    }

    override fun getResult(): BaseResult {
        return this.result
    }

    override fun showWarning(warning: String) {
        // The warning text shows only while the field is empty, and the widget is marked selected
        // in that same case.
        uxFormRatingLayoutBinding.subtitle.visibility = if (isEmpty()) View.VISIBLE else View.GONE
        uxFormRatingLayoutBinding.subtitle.text = warning
        uxFormRatingWrapper.setSelected(isEmpty())
    }

    override fun getSelectedIndices(): Array<Int> {
        val value = uxFormRatingWrapper.selectedValue
        return if (value != null) {
            // The selected value is converted with toInt, so a value of 3 yields [3].
            arrayOf(value.toInt())
        } else {
            arrayOf()
        }
    }

    override fun getSelectedOptions(): Array<String> {
        val value = uxFormRatingWrapper.selectedValue
        return if (value != null) {
            // Same conversion as the indices, rendered as text, so a value of 3 yields ["3"].
            arrayOf(value.toInt().toString())
        } else {
            arrayOf()
        }
    }
}
