/*
 * Wraps a single DiagnosticData under the property data, one level deeper.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
data class DiagnosticInfo(
    val data: DiagnosticData
)
