package app.feedback

import android.content.DialogInterface

class CampaignDialogController(
    private val campaignDialogWrapper: BaseDialogController,
    private val takeScreenshotDialog: TakeScreenshotDialog
) {
    /**
     * The cancel listener is set before showing, so a cancel right after the dialog opens still
     * reaches onCancel.
     */
    fun show(callback: CampaignCallback) {
        campaignDialogWrapper.prepare()
        takeScreenshotDialog.setOnCancelListener {
            onCancel(it)
        }
        takeScreenshotDialog.showWithCallback(ScreenshotCallback(callback))
    }

    /**
     * The interface argument is unused. When the screenshot dialog closes (taken or cancelled),
     * the campaign dialog that prepare() hid shows again.
     */
    private fun onCancel(dialog: DialogInterface) {
        campaignDialogWrapper.showDialog()
    }
}

/** What a screenshot taken for a field is handed to. */
typealias CampaignCallback = (ImageData) -> Unit
