/*
 * Holds one current-time value as plain text, never parsed into a date.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DateAttributes(
    val currentTime: String
)
