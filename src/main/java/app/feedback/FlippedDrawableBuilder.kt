package app.feedback

import android.graphics.drawable.Drawable

class FlippedDrawableBuilder : BaseDrawableBuilder<FlippedDrawableBuilder>  {
    /**
     * The flip mode stays 0 (mirror horizontally) unless setFlipMode is called before build.
     */
    private var flipMode: Int = 0

    constructor(): super()

    fun setFlipMode(value: Int): FlippedDrawableBuilder {
        flipMode = value
        return this
    }

    fun build(): Drawable {
        // build throws if the base builder has produced no drawable.
        val drawable = getDrawable()!!
        return FlippedDrawable(drawable, flipMode)
    }
}
