package app.feedback

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.telvaren.app.R

/** A campaign form's container (ux_layout): the bottom sheet's root and the form's content. */
class LayoutBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val view: LinearLayout get() = rootView
    fun view(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater) =
            LayoutBinding(inflater.inflate(R.layout.ux_layout, null, false) as LinearLayout)
    }
}
