/*
 * View binding for the popup: the FrameLayout root and the card holding the form, found by id when
 * created. inflate returns a root with no parent for the caller to attach.
 */
package app.feedback

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.card.MaterialCardView
import com.telvaren.app.R

/** The popup's layout (ux_popup): a card that holds the form. */
class FeedbackPopupBinding(private val rootView: FrameLayout) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
    val uxForm: MaterialCardView = rootView.findViewById(R.id.uxForm)

    companion object {
        fun inflate(inflater: LayoutInflater) =
            FeedbackPopupBinding(inflater.inflate(R.layout.ux_popup, null, false) as FrameLayout)
    }
}
