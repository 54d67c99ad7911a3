/*
 * Pairs id and type strings with nested DateAttributes as one serializable record.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DiagnosticData(
    val id: String,
    val type: String,
    val attributes: DateAttributes
)
