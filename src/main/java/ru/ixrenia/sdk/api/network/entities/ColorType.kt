/*
 * Holds one color as hex text and as an Int; nothing checks they match.
 */
package ru.ixrenia.sdk.api.network.entities

data class ColorType(
    val hexString: String,
    val intValue: Int,
)
