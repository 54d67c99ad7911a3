package app.feedback

class FieldValueListener(
    private val fieldModel: CommentFormField
) : TextListener {

    override fun onTextSubmitted(value: String) {
        // An empty submission clears the stored value to null rather than storing an empty string.
        if (value.isEmpty()) {
            fieldModel.getResult().setFieldValue(null)
        } else {
            fieldModel.getResult().setFieldValue(value)
        }

        fieldModel.clearWarning()
        fieldModel.onFieldsButtonsChangeListener.onFieldChanged(fieldModel)
    }
}
