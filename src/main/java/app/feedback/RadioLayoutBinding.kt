/*
 * Holds a radio field's views, looked up once from its LinearLayout root: the question text, the
 * CompoundFrameLayoutRadioGroup and the error text.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R
import ru.serebryakovas.widget.exradiolayout.CompoundFrameLayoutRadioGroup

/** A radio field's layout (ux_radio). */
class RadioLayoutBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val uxFormRadioTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormRadioTextView)
    val uxFormRadioGroup: CompoundFrameLayoutRadioGroup = rootView.findViewById(R.id.uxFormRadioGroup)
    val uxFormRadioErrorTextView: AppCompatTextView = rootView.findViewById(R.id.uxFormRadioErrorTextView)

    companion object {
        // Inflates ux_radio with no parent; the root must be a LinearLayout or the cast throws
        // ClassCastException.
        fun inflate(inflater: LayoutInflater) =
            RadioLayoutBinding(inflater.inflate(R.layout.ux_radio, null, false) as LinearLayout)
    }
}
