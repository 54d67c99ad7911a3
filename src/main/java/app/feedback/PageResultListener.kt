package app.feedback

import ru.ixrenia.sdk.api.network.entities.PageResult

/** What a page reports: its result and the next page, an updated field, that it closes. */
interface PageResultListener {
    fun onNextPage(nextPageId: String, result: PageResult)
    fun onFieldUpdated(field: BaseFormField)
    fun onClose()
}
