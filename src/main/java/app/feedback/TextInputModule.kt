package app.feedback

import androidx.appcompat.widget.AppCompatEditText

/** The edit text of a comment field's row. */
class TextInputModule {
    fun provideEditText(binding: InputRowBinding): AppCompatEditText = binding.input
}
