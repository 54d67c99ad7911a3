package app.feedback

import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

/** Builds a LayerDrawable: layers in order, each with the inset given after it. */
class DrawableBuilder {
    private val layers = ArrayList<Drawable>()
    private val insets = ArrayList<Int>()

    fun addLayer(drawable: Drawable): DrawableBuilder {
        layers += drawable
        insets += 0
        return this
    }

    /** The inset (px, all sides) of the last layer added. */
    fun setInset(inset: Int): DrawableBuilder {
        insets[insets.size - 1] = inset
        return this
    }

    fun build(): LayerDrawable = LayerDrawable(layers.toTypedArray()).apply {
        insets.forEachIndexed { i, inset -> setLayerInset(i, inset, inset, inset, inset) }
    }
}
