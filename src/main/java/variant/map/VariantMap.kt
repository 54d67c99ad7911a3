/*
 * Read-only contract for an Int-keyed map holding booleans, ints, doubles, strings or nested maps,
 * iterated as entries tagged with their ValueType.
 */
package variant.map

interface VariantMap : Iterable<VariantMap.Entry> {
  interface Entry {
    val type: ValueType
    val key: Int
    val booleanValue: Boolean
    val intValue: Int
    val doubleValue: Double
    val stringValue: String
    val map: VariantMap
  }

  val count: Int
  operator fun contains(key: Int): Boolean
  fun getBoolean(key: Int): Boolean
  fun getInt(key: Int): Int
  fun getDouble(key: Int): Double
  fun getString(key: Int): String
  fun getSubMap(key: Int): VariantMap

  enum class ValueType {
    BOOL, INT, DOUBLE, STRING, MAP
  }

  companion object {
    /**
     * Inclusive at both ends, so it covers 65536 key values.
     */
    val RANGE = IntRange(0x0000, 0xFFFF)
  }
}
