/*
 * Immutable record pairing an id with from, to and an optional condition.
 */
package ru.ixrenia.sdk.api.network.entities

data class Transforms(
    val id: String,
    val from: TransformFrom,
    val to: TransformTo,
    val condition: TransformCondition?,
)
