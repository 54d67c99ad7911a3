/*
 * Serializable version details: a major number, changelog text, importance label and download URL.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class Attributes(
  val major: Int,
  val changelog: String,
  val importance: String,
  val downloadUrl: String
)
