package app.feedback

/** Told when the user closes the campaign's dialog. */
fun interface DialogCloseListener {
    fun onClose()
}

/** A closed dialog ends the campaign with the answers given so far. */
class FieldAnswerListener(private val controller: CampaignScreen) : DialogCloseListener {
    override fun onClose() {
        controller.transformManager.finishWithResult()
    }
}
