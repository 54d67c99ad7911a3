/*
 * Base for a Button-backed form element. Its view, design and listener are lateinit and must be
 * set before setVisible, which shows the view or collapses it with GONE.
 */
package app.feedback

import android.view.View
import ru.ixrenia.sdk.api.network.entities.Button
import ru.ixrenia.sdk.api.network.entities.Design

abstract class FormButtonField(
    val button: Button
) {
    lateinit var view: View
    lateinit var design: Design
    lateinit var onFieldsButtonsChangeListener: FieldsButtonsChangeListener

    abstract fun onVisibilityChanged(visible: Boolean)

    fun setVisible(visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
