/*
 * Names the location backend in use; toString returns each constant's label, lowercase only for
 * UNSELECTED.
 */
package app.geolocation.api

enum class LocationServiceType(private val label: String) {
  GMS("GMS"),
  HMS("HMS"),
  RAW("RAW"),
  UNSELECTED("unselected");

  override fun toString(): String = label
}
