/*
 * Holds the message dialog's views, looked up once from a FrameLayout root: a MaterialCardView, a
 * title, a message and three TextViews used as negative, positive and OK buttons. All six lookups
 * search the whole layout from the root, not just the card.
 */
package app.feedback

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.telvaren.app.R

/** The message dialog's layout (ux_message): title, message and its buttons on a card. */
class ScreenshotDialogBinding(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
    val uxFormMessageScreenshotLayout: MaterialCardView = rootView.findViewById(R.id.uxFormMessageScreenshotLayout)
    val uxFormMessageScreenshotLayoutTitleTextView: TextView = rootView.findViewById(R.id.uxFormMessageScreenshotLayoutTitleTextView)
    val uxFormMessageScreenshotLayoutMessageTextView: TextView = rootView.findViewById(R.id.uxFormMessageScreenshotLayoutMessageTextView)
    val uxFormMessageScreenshotLayoutNegativeButton: TextView = rootView.findViewById(R.id.uxFormMessageScreenshotLayoutNegativeButton)
    val uxFormMessageScreenshotLayoutPositiveButton: TextView = rootView.findViewById(R.id.uxFormMessageScreenshotLayoutPositiveButton)
    val uxFormMessageScreenshotLayoutOKButton: TextView = rootView.findViewById(R.id.uxFormMessageScreenshotLayoutOKButton)

    companion object {
        // Inflates ux_message with no parent, so the root's own XML layout params are dropped; a
        // root that isn't a FrameLayout makes the cast throw.
        fun inflate(inflater: LayoutInflater) =
            ScreenshotDialogBinding(inflater.inflate(R.layout.ux_message, null, false) as FrameLayout)
    }
}
