/*
 * Each call builds ScaleBounds from the owner's current left and right insets.
 */
package app.feedback

import scale.ScaleBounds

class DependencyFactory(private val owner: ScaleItem) : () -> ScaleBounds {
    override fun invoke(): ScaleBounds {
        return ScaleBounds(this.owner.leftInset, this.owner.rightInset)
    }
}
