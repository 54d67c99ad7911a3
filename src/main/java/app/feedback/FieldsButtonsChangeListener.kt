package app.feedback

/** Told when a field's answer changes and when a page's button is pressed (PageNavigator). */
interface FieldsButtonsChangeListener {
    fun onFieldChanged(baseField: BaseFormField)
    fun onButtonClicked(baseButton: ButtonClick)
}
