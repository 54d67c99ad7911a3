/*
 * Maps a stored location row from a database cursor into a serializable record and encodes lists
 * of them as the JSON body sent to the server. fromCursor reads one row per call, and encodeList
 * writes the whole list as a JSON array whose keys follow the property names or their SerialName
 * overrides.
 */
package com.telvaren.locator.data.rest

import android.annotation.SuppressLint
import android.database.Cursor
import com.telvaren.locator.data.networkAccessPoints.model.LocationData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Encoded keys are latitude, longitude, time, speed, is_fake_gps_app_detected, provider and
 * location_data.
 */
@Serializable
data class ServerLocation(
  // Local database row id; not sent to the server.
  @Transient
  val id: Long = 0L,

  val latitude: Double,

  val longitude: Double,

  val time: Long,

  val speed: Float,

  @SerialName("is_fake_gps_app_detected")
  val hasMock: Boolean,

  val provider: String,

  @SerialName("location_data")
  val locationData: LocationData?
) {

  companion object {
    /**
     * This instance is used by encodeList.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = false }

    /**
     * getColumnIndex returns -1 for a missing column, so the cursor's query must include every
     * column read below.
     */
    @SuppressLint("Range")
    fun fromCursor(cursor: Cursor): ServerLocation {
      val id = cursor.getLong(cursor.getColumnIndex("_id"))
      val latitude = cursor.getDouble(cursor.getColumnIndex("latitude"))
      val longitude = cursor.getDouble(cursor.getColumnIndex("longitude"))
      val time = cursor.getLong(cursor.getColumnIndex("time"))
      val speed = cursor.getFloat(cursor.getColumnIndex("speed"))
      // The flag is stored as an integer: only 1 maps to true, and any other value maps to false.
      val hasMock = cursor.getInt(cursor.getColumnIndex("has_mock")) == 1
      val provider = cursor.getString(cursor.getColumnIndex("provider"))
      val locationDataString = cursor.getString(cursor.getColumnIndex("location_data"))
      // location_data holds JSON text; a NULL column gives a null locationData, which is then
      // encoded as null.
      val locationData = if (locationDataString != null) LocationData.decodeFromString(locationDataString) else null

      return ServerLocation(
        id = id,
        latitude = latitude,
        longitude = longitude,
        time = time,
        speed = speed,
        hasMock = hasMock,
        provider = provider,
        locationData = locationData
      )
    }

    /**
     * For example, an empty list encodes to "[]", and each element omits its id.
     */
    fun encodeList(data: List<ServerLocation>) = json.encodeToString(data)
  }
}
