/*
 * Returns the indicator center (leftInset plus half indicatorSize, truncated) minus scaleItem's
 * offset at that center.
 */
package app.feedback

class CenterOffsetCalculator(
    private val scaleItem: ScaleItem
) : () -> Int {
    override fun invoke() =
        scaleItem.leftInset + scaleItem.indicatorSize / 2 - scaleItem.offsetFor(
            scaleItem.leftInset + scaleItem.indicatorSize / 2
        )
}
