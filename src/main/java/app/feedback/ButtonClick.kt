package app.feedback

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import ru.ixrenia.sdk.api.network.entities.Button

/** A page's button: pressing it hands it to the page's navigator; a blocked page dims it. */
class ButtonClick(button: Button, private val component: DaggerSdkComponent.ScreenComponent) : FormButtonField(button) {

    @JvmField
    val action = Action { onFieldsButtonsChangeListener.onButtonClicked(this) }

    fun onInflate(inflater: LayoutInflater): View {
        val view = AppCompatButton(inflater.context)
        component.buttonBuilder().buildInjector(button, view).injectIntoButton(this)
        view.text = button.value
        view.backgroundTintList = ColorStateList.valueOf(design.btnBgColor.intValue)
        view.setTextColor(design.btnTextColor.intValue)
        view.setOnClickListener(ButtonClickListener(this))
        return view
    }

    override fun onVisibilityChanged(visible: Boolean) {
        // true: the page is blocked (a required field is empty)
        view.alpha = if (visible) 0.5f else 1f
    }

    override fun toString() = "ButtonClick(${button.id})"
}
