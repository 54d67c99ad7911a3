package app.feedback

class TextInputListener internal constructor(private val owner: EmailFieldView) :
    TextListener {

    override fun onTextSubmitted(value: String) {
        // Empty text is stored as null, so an empty field counts as having no value. The warning
        // is cleared and the change is reported on every submit.
        if (value.length == Int.zero()) {
            owner.getResult().fieldValue = null
        } else {
            owner.getResult().fieldValue = value
        }
        owner.clearWarning()
        owner.onFieldsButtonsChangeListener.onFieldChanged(owner)
    }

}
