package app.feedback

/** A radio field's choice: the chosen option's id is its answer, and its page hears of it. */
class RadioListener(private val field: RadioFormField) : Action {
    override fun run() {
        field.getResult().fieldValue = field.radioGroupWrapper.getSelectedIds().firstOrNull()
        field.clearWarning()
        field.onFieldsButtonsChangeListener.onFieldChanged(field)
    }
}
