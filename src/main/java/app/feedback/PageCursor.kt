package app.feedback

import ru.ixrenia.sdk.api.network.entities.Page

internal class PageCursor(items: Array<Page>) {

    private val pages: ArrayList<Page> = ArrayList()
    private var currentIndex = Int.zero()

    fun getPageCount() = pages.size

    init {
        pages.addAll(items)
    }

    fun moveToPage(nextPageId: String) {
        // String.empty() means advance one page. There is no bound check, so getCurrentPage throws
        // past the last page.
        if (nextPageId == String.empty()) {
            currentIndex++
            return
        }
        // An unknown ID leaves the index unchanged; with duplicate IDs, the last match wins.
        pages.forEachIndexed { index, page ->
            if (page.id == nextPageId) currentIndex = index
        }
    }

    fun getCurrentIndex() = currentIndex

    fun getCurrentPage() = pages[currentIndex]
}
