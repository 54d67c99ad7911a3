/*
 * Each method builds a new object, except provideDesign, which returns the campaign's own design;
 * the page cursor and the pages result are both made from the campaign passed in.
 */
package app.feedback

import io.reactivex.rxjava3.disposables.CompositeDisposable
import ru.ixrenia.sdk.api.network.entities.Campaign
import ru.ixrenia.sdk.api.network.entities.CampaignPagesResult
import ru.ixrenia.sdk.api.network.entities.Design

/** What one campaign's component provides. */
class CampaignModule {
    fun provideDisposable() = CompositeDisposable()
    fun providePageCursor(campaign: Campaign) = PageCursor(campaign.pages)
    fun provideActivityTracker() = CurrentActivityHolder()
    fun provideDesign(campaign: Campaign): Design = campaign.design
    fun providePagesResult(campaign: Campaign) = CampaignPagesResult(campaign)
}
