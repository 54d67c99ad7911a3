/*
 * Stores submitted text as the field's result, mapping an empty string to null, then clears the
 * warning and notifies the change listener.
 */
package app.feedback

class FieldValueListener(
    private val field: CommentFormField
) : TextListener {

    override fun onTextSubmitted(value: String) {
        if (value.isEmpty()) {
            field.getResult().setFieldValue(null)
        } else {
            field.getResult().setFieldValue(value)
        }

        field.clearWarning()
        field.onFieldsButtonsChangeListener.onFieldChanged(field)
    }
}
