/*
 * Supplies the item's number multiplied by its indicatorSize, computed again on each call.
 */
package app.feedback

class ScaledValueSupplier(private val source: ScaleItem) : () -> Int {
    override fun invoke(): Int = source.number * source.indicatorSize
}
