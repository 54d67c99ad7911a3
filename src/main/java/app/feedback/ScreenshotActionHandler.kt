/*
 * Handles screenshot pages: a shown page opens in the preview dialog, and a hidden page asks about
 * deletion.
 */
package app.feedback

class ScreenshotActionHandler(
    private val host: ScreenshotField
) : PageListener {
    override fun onPageShown(item: ImageData) {
        host.previewScreenshotDialog.showItem(item)
    }

    override fun onPageHidden(item: ImageData) {
        // The when must cover every ScreenshotType. The block removes the item before calling
        // updateFieldValue.
        host.messageScreenshotDialog.get().showWithType(
            when (item.from) {
                ScreenshotType.TAKE -> DeleteAction.DELETE_SCREENSHOT
                ScreenshotType.ATTACH -> DeleteAction.DELETE_FROM_GALLERY
            }
        ) {
            host.screenshotListViewFlatAdapter.removeItem(item)
            host.updateFieldValue()
        }
    }

}
