/*
 * Stores an optional Drawable for subclass builders. The self-typed T lets setDrawable return the
 * concrete builder, so calls can be chained.
 */
package app.feedback

import android.graphics.drawable.Drawable

abstract class BaseDrawableBuilder<T: BaseDrawableBuilder<T>> {
    private var drawable: Drawable? = null

    fun getDrawable(): Drawable? {
        return drawable
    }

    fun setDrawable(drawable: Drawable): T {
        this.drawable = drawable
        return this as T
    }
}
