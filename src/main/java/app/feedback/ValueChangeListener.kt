package app.feedback

/** Told the value an NPS scale is set to. */
fun interface ValueChangeListener {
    fun onValueChanged(value: Int)
}
