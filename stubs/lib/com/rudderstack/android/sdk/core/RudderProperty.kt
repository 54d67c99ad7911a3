// STAND-IN for the analytics client's event properties (com.rudderstack.android.sdk:core, which
// no registry serves here): the properties a track call sends.
package com.rudderstack.android.sdk.core

class RudderProperty {
    val map = linkedMapOf<String, Any?>()

    fun putValue(values: Map<String, Any?>?) = apply { values?.let { map.putAll(it) } }
}
