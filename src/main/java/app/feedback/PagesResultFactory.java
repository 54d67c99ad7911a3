/*
 * Dagger factory that asks CampaignModule for the pages result of the current Campaign on each
 * get(). checkNotNullFromProvides turns a null from the module into a NullPointerException.
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class PagesResultFactory implements Factory {

    public final CampaignModule module;

    public final Provider<Campaign> campaignProvider;

    public PagesResultFactory(CampaignModule module, Provider<Campaign> campaignProvider) {
        this.module = module;
        this.campaignProvider = campaignProvider;
    }

    public static PagesResultFactory create(CampaignModule module, Provider<Campaign> campaignProvider) {
        return new PagesResultFactory(module, campaignProvider);
    }

    @Override
    public final Object get() {
        // The campaign is fetched anew per call, so the result follows whatever campaign the
        // provider supplies at that time.
        return Preconditions.checkNotNullFromProvides(module.providePagesResult(campaignProvider.get()));
    }
}
