/*
 * View binding for the screenshot gallery dialog. It finds the counter text, recycler list,
 * container and the attach and close buttons by id once, at construction.
 */
package app.feedback

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telvaren.app.R

/** The gallery dialog's layout (ux_attach). */
class DialogAttachScreenshotBinding(private val rootView: LinearLayout) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView
    val counterText: TextView = rootView.findViewById(R.id.counterText)
    val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
    val container: LinearLayout = rootView.findViewById(R.id.container)
    val attachButton: FloatingActionButton = rootView.findViewById(R.id.attachButton)
    val closeButton: FloatingActionButton = rootView.findViewById(R.id.closeButton)

    companion object {
        // The root is built without a parent, so whoever shows the dialog must attach it. A
        // missing id or a root that is not a LinearLayout throws while the binding is created.
        fun inflate(inflater: LayoutInflater) =
            DialogAttachScreenshotBinding(inflater.inflate(R.layout.ux_attach, null, false) as LinearLayout)
    }
}
