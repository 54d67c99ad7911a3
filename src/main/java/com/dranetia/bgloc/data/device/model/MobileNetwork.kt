/*
 * Holds the home mobile country and network codes as integers plus an optional cell tower list,
 * under snake_case JSON keys.
 */
package com.dranetia.bgloc.data.device.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MobileNetwork(
    @SerialName("home_mobile_country_code")
    val homeMobileCountryCode: Int,
    @SerialName("home_mobile_network_code")
    val homeMobileNetworkCode: Int,
    @SerialName("cell_towers")
    val cellTowers: List<CellTower>?
)
