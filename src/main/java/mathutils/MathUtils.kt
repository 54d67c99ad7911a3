package mathutils

object MathUtils {
  /** The nearest whole number, halves rounded up. */
  fun round(value: Float): Int = Math.round(value)
}
