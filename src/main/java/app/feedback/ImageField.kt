/*
 * Form field that only displays an image. It inflates the icon layout, has the screen component
 * inject its dependencies, and shows the bitmap from field.set?.x3. It always reports the same
 * EmptyResult typed IMAGE.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.EmptyResult
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldType

class ImageField(field: Field, screenComponent: DaggerSdkComponent.ScreenComponent) :
    BaseFormField(field) {
    private val screenComponent: DaggerSdkComponent.ScreenComponent = screenComponent
    private val result = EmptyResult(field.id, FieldType.IMAGE)
    override fun getResult() = result
    override fun onInflate(
        campaignType: CampaignType,
        layoutInflater: LayoutInflater
    ): View {
        IconLayoutBinding.inflate(layoutInflater).apply {
            screenComponent
                .baseFieldBuilder()
                .build(field, this)
                .injectIntoBaseField(this@ImageField)
            // A null anywhere in the chain yields a null bitmap, which leaves the ImageView empty.
            val bitmap = field.set?.x3?.bitmap
            icon.setImageBitmap(bitmap)
            return root
        }
    }
}
