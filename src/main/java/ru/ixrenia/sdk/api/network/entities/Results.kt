package ru.ixrenia.sdk.api.network.entities

/** One page's answers: `close` 1 when the page closes the campaign, `code` 1 after a URL or deeplink. */
data class PageResult(val pageId: String, val close: Int, val fields: Array<BaseResult>, val code: Int)

/** A screenshot as sent: its token (the answer carries it) and the image, URL-safe Base64. */
data class ScreenshotResult(val token: String, val value: String)
