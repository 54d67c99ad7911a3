/*
 * Serializable model of the cell towers the radio reports, with one subclass per radio technology,
 * each tagged in JSON by its SerialName. Every subclass supplies an id and a signal value, from
 * which isUnavailable is derived; the other fields differ by technology, so only Gsm and Lte carry
 * a timing advance.
 */
package com.telvaren.locator.data.networkAccessPoints.model

import android.telephony.CellInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One cell tower the radio sees, by technology ("type" in JSON). Ids and signal are the radio's
 * Int values; timestampMillis is the time since boot when it was last seen.
 */
@Serializable
sealed class CellTower {
    /**
     * Protected, so outside code reaches the id only through isUnavailable and the JSON; each
     * subclass maps it to its own JSON key.
     */
    protected abstract val id: Int
    /**
     * A tower is unavailable when this or the id equals CellInfo.UNAVAILABLE (Integer.MAX_VALUE);
     * for example, Lte(id = 42, dbm = Int.MAX_VALUE, ...) is unavailable.
     */
    abstract val dbm: Int

    /** The radio reported no id or no signal (CellInfo.UNAVAILABLE) for this tower. */
    val isUnavailable: Boolean
        get() = id == CellInfo.UNAVAILABLE || dbm == CellInfo.UNAVAILABLE

    @Serializable
    @SerialName("gsm")
    data class Gsm(
        @SerialName("cell_id") override val id: Int,
        @SerialName("signal_strength_dbm") override val dbm: Int,
        @SerialName("location_area_code") val lac: Int,
        @SerialName("timing_advance") val timingAdvance: Int,
        @SerialName("last_seen_ms") val timestampMillis: Long
    ) : CellTower()

    @Serializable
    @SerialName("lte")
    data class Lte(
        @SerialName("cell_id") override val id: Int,
        @SerialName("signal_strength_dbm") override val dbm: Int,
        @SerialName("tracking_area_code") val tac: Int,
        @SerialName("timing_advance") val timingAdvance: Int,
        @SerialName("last_seen_ms") val timestampMillis: Long
    ) : CellTower()

    @Serializable
    @SerialName("wcdma")
    data class Wcdma(
        @SerialName("cell_id") override val id: Int,
        @SerialName("signal_strength_dbm") override val dbm: Int,
        @SerialName("location_area_code") val lac: Int,
        @SerialName("last_seen_ms") val timestampMillis: Long
    ) : CellTower()

    /**
     * CDMA has no cell id, so its base station id fills id, under the key base_station_id.
     */
    @Serializable
    @SerialName("cdma")
    data class Cdma(
        @SerialName("base_station_id") override val id: Int,
        @SerialName("signal_strength_dbm") override val dbm: Int,
        @SerialName("last_seen_ms") val timestampMillis: Long
    ) : CellTower()

    @Serializable
    @SerialName("tdscdma")
    data class Tdscdma(
        @SerialName("cell_id") override val id: Int,
        @SerialName("signal_strength_dbm") override val dbm: Int,
        @SerialName("location_area_code") val lac: Int,
        @SerialName("last_seen_ms") val timestampMillis: Long
    ) : CellTower()
}
