/*
 * Carries the home country and network codes as integers plus an optional cell tower list, each
 * mapped to a snake_case JSON key.
 */
package com.telvaren.locator.data.networkAccessPoints.model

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
