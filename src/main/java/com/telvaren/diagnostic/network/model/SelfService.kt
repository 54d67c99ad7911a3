/*
 * Carries only a status string, serialized under its property name by default.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
data class SelfService(
    val status: String
)
