/*
 * Top-level serializable wrapper whose data field holds a single AppVersionData record.
 */
package com.telvaren.diagnostic.network.model

import kotlinx.serialization.Serializable

@Serializable
internal data class AppVersion(
  val data: AppVersionData
)
