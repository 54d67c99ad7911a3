/*
 * Handles a campaign screen's page events. Each page result is appended to the accumulated
 * results, and then the current page type decides whether to go to the next page or report
 * everything to the campaign result listener. The finished flag is set by onClose and passed along
 * with any later report.
 */
package app.feedback

import ru.ixrenia.sdk.api.network.entities.PageResult
import ru.ixrenia.sdk.api.network.entities.PageType

class PageTransitionListener(private val pageController: CampaignScreen) : PageResultListener {

    private var finished = false

    override fun onNextPage(nextPageId: String, result: PageResult) {
        pageController.campaignDialogWrapper.hideLoader()
        pageController.campaignPagesResult.append(result)
        // For example, a REGULAR page with close 0 moves to nextPageId, while close 1 reports. A
        // LAST page always reports, and any other type never does.
        var callResult = true
        when (pageController.campaignPages.currentPage.type) {
            PageType.REGULAR -> {
                // a regular page only reports the result when it closes the campaign
                if (result.close != 1) {
                    callResult = false
                    pageController.handlePageAnswer(nextPageId)
                }
            }
            PageType.LAST -> {
                pageController.campaignDialogWrapper.hideLoader()
            }
            else -> {
                callResult = false
            }
        }
        if (callResult)
            // finished is false unless onClose has already run on this listener.
            pageController.campaignResultListener.onCampaignResult(pageController.campaignPagesResult, pageController.currentCampaign, finished)
    }

    override fun onClose() {
        finished = true
        pageController.campaignDialogWrapper.showLoader()
        // closing the dialog reports its close (FieldAnswerListener), which sends the result
        pageController.dismissDialog()
    }

    override fun onFieldUpdated(field: BaseFormField) {
        pageController.campaignResultListener.onFieldAnswered(pageController.currentCampaign, field)
    }
}
