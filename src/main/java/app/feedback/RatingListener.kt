package app.feedback

/** A rating field's choice: the value is its answer, and its page hears of it. */
class RatingListener(private val field: RatingField) : ValueCallback {
    override fun onValue(value: Int) {
        field.getResult().fieldValue = value
        field.clearWarning()
        field.onFieldsButtonsChangeListener.onFieldChanged(field)
    }
}
