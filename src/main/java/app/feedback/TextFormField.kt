/*
 * Displays field.value as plain text or as a header and takes no input. Because of that, its
 * result is an EmptyResult and getSelectedOptions keeps the base's empty array. onInflate injects
 * through baseFieldBuilder and then styles whichever view matches field.type.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.EmptyResult
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldType

class TextFormField(field: Field, private val screenComponent: DaggerSdkComponent.ScreenComponent) : BaseFormField(field) {

    private var result = EmptyResult(field.id, FieldType.TEXT)

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        val textLayoutBinding = TextLayoutBinding.inflate(layoutInflater)
        // Injection has to come first, because the lines below read the injected design.
        screenComponent.baseFieldBuilder().build(field, textLayoutBinding).injectIntoBaseField(this)
        // Only TEXT or HEADER fills in and shows a view. For any other type, the root is returned
        // with neither view touched.
        when (field.type) {
            FieldType.TEXT -> {
                ViewUtils.applyTextColor(textLayoutBinding.textView, design.text02Color)
                textLayoutBinding.textView.visibility = View.VISIBLE
                textLayoutBinding.textView.text = field.value
            }
            FieldType.HEADER -> {
                ViewUtils.applyTextColor(textLayoutBinding.headerTextView, design.text01Color)
                textLayoutBinding.headerTextView.visibility = View.VISIBLE
                textLayoutBinding.headerTextView.text = field.value
            }
            else -> {
            }
        }
        return textLayoutBinding.root
    }

    override fun getResult(): BaseResult {
        return result
    }

}
