/*
 * Returns the email edit text view from the email form's view binding.
 */
package app.feedback

import androidx.appcompat.widget.AppCompatEditText

class EmailFieldUtils {
    fun getEmailEditText(emailFieldModuleBinding: FormEmailBinding): AppCompatEditText =
        emailFieldModuleBinding.uxFormEmailEditText
}
