/*
 * The pressed drawable is kept here, while the default one is kept in the base builder's drawable
 * slot through setDrawable. build adds only the entries that were set, so with no pressed drawable
 * the default shows in every state.
 */
package app.feedback

import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable

/** Builds a StateListDrawable: a pressed drawable, and the default one. */
class StateListDrawableBuilder : BaseDrawableBuilder<StateListDrawableBuilder>() {
    private var pressed: Drawable? = null

    fun setPressedDrawable(drawable: Drawable): StateListDrawableBuilder {
        pressed = drawable
        return this
    }

    fun setDefaultDrawable(drawable: Drawable) = setDrawable(drawable)

    fun build(): StateListDrawable = StateListDrawable().apply {
        pressed?.let { addState(intArrayOf(android.R.attr.state_pressed), it) }
        // An empty state set matches any state, so it has to be added after the pressed entry,
        // because the first match wins.
        getDrawable()?.let { addState(intArrayOf(), it) }
    }
}
