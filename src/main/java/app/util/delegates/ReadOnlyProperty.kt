package app.util.delegates

import kotlin.reflect.KProperty

/**
 * Interface for read-only property delegate.
 */
interface ReadOnlyProperty<in T, out V> {

    /**
     * Returns the value of the property for the given object.
     *
     * @param thisRef the object for which the value is requested.
     * @param property the metadata for the property.
     * @return the property value.
     */
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
