/*
 * A hand-written view binding. inflate creates the root LinearLayout, and the constructor looks up
 * the header and body text views once.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A text or header field's layout (ux_text). */
class TextLayoutBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val headerTextView: AppCompatTextView = rootView.findViewById(R.id.headerTextView)
    val textView: AppCompatTextView = rootView.findViewById(R.id.textView)

    companion object {
        // It is inflated with no parent, so the caller must add the root to a container, and the
        // layout params of the XML root are not applied.
        fun inflate(inflater: LayoutInflater) =
            TextLayoutBinding(inflater.inflate(R.layout.ux_text, null, false) as LinearLayout)
    }
}
