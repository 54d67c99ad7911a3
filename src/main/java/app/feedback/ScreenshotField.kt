/*
 * Form field for screenshots. onInflate inflates the button layout and has a screen-scoped
 * component inject the dialogs, the adapter and the buttons, wiring in the attach and take
 * handlers. The adapter's items hold the field's state: updateFieldValue encodes each image with
 * Base64Util into the field result, notifies the form listener, and dims both buttons once three
 * screenshots exist.
 */
package app.feedback

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import javax.inject.Inject
import javax.inject.Provider
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.CampaignType
import ru.ixrenia.sdk.api.network.entities.Field
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType

/**
 * Компонент поля типа "Скриншот".
 */
class ScreenshotField(
    field: Field,
    private val screenComponent: DaggerSdkComponent.ScreenComponent,
) : BaseFormField(field) {


    @Inject
    lateinit var previewScreenshotDialog: PreviewScreenshotDialog

    @Inject
    lateinit var attachScreenshotDialog: AttachScreenshotDialog

    @Inject
    lateinit var messageScreenshotDialog: Provider<FeedbackMessageDialog>

    @Inject
    lateinit var screenshotListViewFlatAdapter: ScreenshotListAdapter

    @Inject
    lateinit var takeScreenshotDialogWrapper: CampaignDialogController

    @Inject
    lateinit var takeButtonWrapper: ScreenshotButton

    @Inject
    lateinit var attachButtonWrapper: ScreenshotButton

    @Inject
    lateinit var activity: Activity

    /**
     * Carries the field id and the SCREENSHOT type. Its value is filled only by updateFieldValue.
     */
    private var fieldResult = FieldResult(field.id, FieldType.SCREENSHOT)

    override fun getResult(): BaseResult = fieldResult

    private val attachListener = ScreenshotActionHandler(this)
    private val takeListener = TakeScreenshotListener(this)

    /**
     * Items are identified by the hash of their from value, so equal sources give equal indices
     * and option strings.
     */
    override fun getSelectedIndices(): Array<Int> {
        return screenshotListViewFlatAdapter.items.map { it.from.hashCode() }.toTypedArray()
    }

    override fun getSelectedOptions(): Array<String> {
        return screenshotListViewFlatAdapter.items
            .map { it.from.hashCode().toString() }
            .toTypedArray()
    }

    override fun onInflate(campaignType: CampaignType, layoutInflater: LayoutInflater): View {
        val button = ScreenshotButtonBinding.inflate(layoutInflater)
        // The lateinit dependencies are injected here, so updateFieldValue and the getters throw
        // if called before onInflate.
        screenComponent.screenshotBuilder().build(field, button, attachListener, takeListener).injectIntoScreenshot(this)
        ViewUtils.applyTextColor(button.uxFormScreenshotTextView, design.text01Color)
        // The caption is hidden when the field has no value text.
        button.uxFormScreenshotTextView.visibility =
            if (field.value.isNullOrEmpty()) View.GONE else View.VISIBLE
        button.uxFormScreenshotTextView.text = field.value
        return button.root
    }

     /**
      * Call after the adapter's items change. At three or more items both buttons lose their
      * enabled alpha.
      */
     fun updateFieldValue() {
        val items = screenshotListViewFlatAdapter.items
        fieldResult.fieldValue =
            items.map { with(Base64Util) { it.image.encodeUrlSafe() } }.toTypedArray()
        onFieldsButtonsChangeListener.onFieldChanged(this)
        attachButtonWrapper.setEnabledAlpha(screenshotListViewFlatAdapter.items.size < 3)
        takeButtonWrapper.setEnabledAlpha(screenshotListViewFlatAdapter.items.size < 3)
    }
}
