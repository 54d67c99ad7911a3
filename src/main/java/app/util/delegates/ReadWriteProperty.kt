package app.util.delegates

import kotlin.reflect.KProperty

/**
 * Interface for read-write property delegate.
 */
interface ReadWriteProperty<T, V> : ReadOnlyProperty<T, V> {

    /**
     * Sets the value of property for specified object.
     *
     * @param thisRef the object for which the value is set.
     * @param property the metadata for the property.
     * @param value the value to set.
     */
    operator fun setValue(thisRef: T, property: KProperty<*>, value: V)
}
