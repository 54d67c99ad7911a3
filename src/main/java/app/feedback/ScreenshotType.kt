package app.feedback

/** Where a screenshot field's image comes from: taken of the screen, or attached from the gallery. */
enum class ScreenshotType { TAKE, ATTACH }
