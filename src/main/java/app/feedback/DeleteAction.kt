package app.feedback

/** What FeedbackMessageDialog asks or tells; it lays itself out by the ordinal. */
enum class DeleteAction { DELETE_SCREENSHOT, DELETE_FROM_GALLERY, DELETE_ATTACHED, MAX_SCREENSHOT_NUMBER }
