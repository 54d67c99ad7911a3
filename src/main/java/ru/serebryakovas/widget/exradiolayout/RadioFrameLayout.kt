package ru.serebryakovas.widget.exradiolayout

import android.content.Context
import android.util.AttributeSet

/** A CompoundFrameLayout that, like a radio button, a tap only checks. */
class RadioFrameLayout(context: Context, attrs: AttributeSet? = null) : CompoundFrameLayout(context, attrs) {
    /** Checked (its own name on the JVM: View has a setSelected of its own). */
    var selected: Boolean
        @JvmName("isRadioSelected") get() = isChecked
        @JvmName("setRadioSelected") set(value) { isChecked = value }

    override fun toggle() {
        if (!isChecked) isChecked = true
    }
}
