/*
 * Wraps an initializer that may yield null in a LazyValue.
 */
package app.feedback

object LazyFactory {
    fun <T> createLazyValue(initializer: () -> T?): LazyValue<T?> {
        return LazyValue<T?>(initializer)
    }
}
