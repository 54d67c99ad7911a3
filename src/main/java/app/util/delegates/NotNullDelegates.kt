package app.util.delegates

/**
 * Each notNull() call returns a fresh delegate, so properties never share state.
 */
object NotNullDelegates {

    /**
     * Creates [NotNullProperty].
     *
     * Behaves similar to [lateinit] delegate, but can be used for delegated properties.
     * Throws [IllegalStateException] on property read if its value hasn't been set up.
     *
     * @return [NotNullProperty]
     */
    fun <T : Any> notNull(): ReadWriteProperty<Any?, T> = NotNullProperty()
}
