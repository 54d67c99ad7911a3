/*
 * Holds an email field's views, looked up once from its LinearLayout root: the question text, the
 * edit text and the error text shown under it.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** An email field's layout (ux_email). */
class FormEmailBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormEmailTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormEmailTextView)
    val uxFormEmailEditText: AppCompatEditText = rootView.findViewById(R.id.uxFormEmailEditText)
    val uxFormEmailErrorTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormEmailErrorTextView)

    companion object {
        // Inflates ux_email with no parent, so the root's own layout params from the XML are
        // dropped until a caller adds it to a parent; a non-LinearLayout root makes the cast
        // throw.
        fun inflate(inflater: LayoutInflater) =
            FormEmailBinding(inflater.inflate(R.layout.ux_email, null, false) as LinearLayout)
    }
}
