/*
 * Holds a screenshot field's views, looked up once from its LinearLayout root: the label, the
 * attach and take buttons, the image container and a counter group with its counter text.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A screenshot field's layout: its buttons and the images taken (ux_screenshot). */
class ScreenshotButtonBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormScreenshotTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormScreenshotTextView)
    /**
     * Both buttons are ConstraintLayouts rather than Button views, so click handlers and styling
     * go on the layouts themselves.
     */
    val uxFormScreenshotAttachButton: ConstraintLayout = rootView.findViewById(R.id.uxFormScreenshotAttachButton)
    val uxFormScreenshotTakeButton: ConstraintLayout = rootView.findViewById(R.id.uxFormScreenshotTakeButton)
    val container: LinearLayout = rootView.findViewById(R.id.container)
    val counterGroup: LinearLayout = rootView.findViewById(R.id.counterGroup)
    val counterText: TextView = rootView.findViewById(R.id.counterText)

    companion object {
        // Inflates ux_screenshot with no parent; the root must be a LinearLayout or the cast
        // throws.
        fun inflate(inflater: LayoutInflater) =
            ScreenshotButtonBinding(inflater.inflate(R.layout.ux_screenshot, null, false) as LinearLayout)
    }
}
