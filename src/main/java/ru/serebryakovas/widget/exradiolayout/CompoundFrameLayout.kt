package ru.serebryakovas.widget.exradiolayout

import android.content.Context
import android.util.AttributeSet
import app.feedback.CheckableFrameLayout

/** A FrameLayout that is checked and unchecked like a compound button. */
open class CompoundFrameLayout(context: Context, attrs: AttributeSet?) : CheckableFrameLayout(context, attrs) {
    init {
        setOnClickListener { toggle() }
    }
}
