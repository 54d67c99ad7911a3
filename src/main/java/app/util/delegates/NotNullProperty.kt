/*
 * Delegate with a nullable backing value: reads throw IllegalStateException naming the property
 * until the first set, after which the latest value is returned.
 */
package app.util.delegates

import kotlin.reflect.KProperty

internal class NotNullProperty<T : Any> : ReadWriteProperty<Any?, T> {

    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = this.value
        ?: error("Property ${property.name} should be initialized before get.")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = value
    }

    override fun toString(): String = buildString {
        append("NotNullProperty(")
        // Reports the state without throwing, unlike getValue.
        if (value != null) append("value=$value") else append("value not initialized yet")
        append(')')
    }
}
