/*
 * A hand-written view binding for the smiles field. inflate builds the root LinearLayout, and the
 * constructor finds the question text, the container that the smile views are added to, and the
 * error text.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A smiles field's layout (ux_smiles). */
class UxFormSmilesLayoutBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormSmilesTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormSmilesTextView)
    val uxFormSmilesContainer: LinearLayout = rootView.findViewById(R.id.uxFormSmilesContainer)
    val uxFormSmilesErrorTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormSmilesErrorTextView)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            UxFormSmilesLayoutBinding(inflater.inflate(R.layout.ux_smiles, null, false) as LinearLayout)
    }
}
