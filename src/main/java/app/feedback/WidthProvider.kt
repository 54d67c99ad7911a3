/*
 * Gives the label's last measured width in pixels, which is zero before any measure pass.
 */
package app.feedback

class WidthProvider(private val holder: ScaleItem) : () -> Int {
    override fun invoke(): Int = holder.label.measuredWidth

}
