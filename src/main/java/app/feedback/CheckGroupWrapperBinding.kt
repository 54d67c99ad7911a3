/*
 * View binding for the checkbox group: the root LinearLayout plus its label, option container and
 * error text, each looked up by id once when the binding is built.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A checkbox field's layout (ux_check_group). */
class CheckGroupWrapperBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormCheckTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormCheckTextView)
    val uxFormCheckGroup: LinearLayout = rootView.findViewById(R.id.uxFormCheckGroup)
    val uxFormCheckErrorTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormCheckErrorTextView)

    companion object {
        // The root is inflated without a parent, so the caller must attach it. A root that is not
        // a LinearLayout fails the cast.
        fun inflate(inflater: LayoutInflater) =
            CheckGroupWrapperBinding(inflater.inflate(R.layout.ux_check_group, null, false) as LinearLayout)
    }
}
