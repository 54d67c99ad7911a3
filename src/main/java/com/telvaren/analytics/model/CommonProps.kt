/*
 * Holds the shared properties attached to analytics events and flattens them into a string-keyed
 * map, adding the store keys only when a store id is set.
 */
package com.telvaren.analytics.model

import kotlinx.serialization.Serializable

/**
 * Общие свойства событий аналитики.
 */
@Serializable
data class CommonProps(
    val storeId: String? = "",
    val employeeId: String?,
    val employeeType: String?,
    val phone: String? = "",
    val platform: String = "android",
    val storeExpressDelivery: Boolean? = false,
    val storeAutoRouting: Boolean? = false,
    val sendingEnabled: Boolean = false,
) {
    fun toMap(): Map<String, Any?> {
        // A null or empty storeId drops storeId, storeExpressDelivery and storeAutoRouting.
        // Neither map includes sendingEnabled.
        if (storeId.isNullOrEmpty()) {
            return mapOf(
                "employeeId" to employeeId,
                "employeeType" to employeeType,
                "phone" to phone,
                "platform" to platform
            )
        }

        return mapOf(
            "storeId" to storeId,
            "employeeId" to employeeId,
            "employeeType" to employeeType,
            "storeExpressDelivery" to storeExpressDelivery,
            "storeAutoRouting" to storeAutoRouting,
            "phone" to phone,
            "platform" to platform
        )
    }
}
