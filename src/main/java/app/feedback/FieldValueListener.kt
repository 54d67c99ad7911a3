package app.feedback

class FieldValueListener(
    private val fieldModel: CommentFormField
) : TextListener {

    override fun onTextSubmitted(value: String) {
        // An empty submission clears the stored value to null rather than storing an empty string.
        if (value.isEmpty()) {
            fieldModel.result.setFieldValue(null)
        } else {
            fieldModel.result.setFieldValue(value)
        }

        fieldModel.clearWarning()
        fieldModel.fieldsButtonsChangeListener.onFieldChanged(fieldModel)
    }
}
