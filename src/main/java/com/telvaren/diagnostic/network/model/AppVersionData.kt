/*
 * Serializable record that pairs an id and type with the version's Attributes.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class AppVersionData(
  val id: String,
  val type: String,
  val attributes: Attributes
)
