/*
 * Stores submitted text as the owner's field value, with empty text stored as null, then clears
 * the warning and reports the change.
 */
package app.feedback

class EmailTextListener internal constructor(private val owner: EmailFieldView) :
    TextListener {

    override fun onTextSubmitted(value: String) {
        if (value.length == 0) {
            owner.getResult().fieldValue = null
        } else {
            owner.getResult().fieldValue = value
        }
        owner.clearWarning()
        owner.onFieldsButtonsChangeListener.onFieldChanged(owner)
    }

}
