/*
 * Serializable response model mapping the JSON field "bundle_full" to bundleFull.
 */
package ru.dramenia.code_push.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewVersionResponse(
    @SerialName("bundle_full")
    val bundleFull: String
)
