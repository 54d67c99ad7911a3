package app.feedback

/**
 * A screenshot field's choice: with three images it tells the limit; else it takes a screenshot of
 * the screen or attaches images from the gallery, and the field keeps them.
 */
class TakeScreenshotListener(private val field: ScreenshotField) : ChooserCallback {
    override fun onSelected(type: ChooserType) {
        val list = field.screenshotListViewFlatAdapter
        when {
            list.items.size >= 3 -> field.messageScreenshotDialog.get().showDialog()
            type == ChooserType.TYPE_TAKE -> field.takeScreenshotDialogWrapper.show { image ->
                list.addItem(image)
                field.updateFieldValue()
            }
            else -> field.attachScreenshotDialog.showWithCallback { images ->
                list.addItems(images)
                field.updateFieldValue()
            }
        }
    }
}
