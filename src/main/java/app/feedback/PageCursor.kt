package app.feedback

import ru.ixrenia.sdk.api.network.entities.Page

class PageCursor(items: Array<Page>) {

    private val pages: ArrayList<Page> = ArrayList()
    var currentIndex = 0
        private set

    val pageCount get() = pages.size

    init {
        pages.addAll(items)
    }

    fun moveToPage(nextPageId: String) {
        // An empty id means advance one page. There is no bound check, so getCurrentPage throws
        // past the last page.
        if (nextPageId == "") {
            currentIndex++
            return
        }
        // An unknown ID leaves the index unchanged; with duplicate IDs, the last match wins.
        pages.forEachIndexed { index, page ->
            if (page.id == nextPageId) currentIndex = index
        }
    }

    val currentPage get() = pages[currentIndex]
}
