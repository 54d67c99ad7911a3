/*
 * Yields the PageCursor that CampaignModule.providePageCursor builds from a Campaign.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class PageCursorFactory implements Factory<PageCursor> {
    public final CampaignModule module;
    public final Provider<Campaign> campaignProvider;

    public PageCursorFactory(CampaignModule module, Provider<Campaign> campaignProvider) {
        this.module = module;
        this.campaignProvider = campaignProvider;
    }

    public static PageCursorFactory create(CampaignModule module, Provider<Campaign> campaignProvider) {
        return new PageCursorFactory(module, campaignProvider);
    }

    @Override
    public PageCursor get() {
        // The campaign provider is read anew on each call, so the cursor is built against whatever
        // campaign it returns at that moment, and the module is called again every time.
        return module.providePageCursor(campaignProvider.get());
    }
}
