package app.feedback

import android.graphics.drawable.Drawable

class DrawableBuilder3 : DrawableBuilder2<DrawableBuilder3>  {
    /**
     * The radius stays 0 unless setCornerRadius is called before build.
     */
    private var cornerRadius: Int = 0

    constructor(): super()

    fun setCornerRadius(value: Int): DrawableBuilder3 {
        cornerRadius = value
        return this
    }

    fun build(): Drawable {
        // build throws if the base builder has produced no drawable.
        val d = getDrawable()!!
        val r: Drawable = FlippedDrawable(d, cornerRadius)
        return r
    }
}
