/*
 * Each get() reads the campaign provider anew and passes the campaign to the module's
 * provideDesign, with no caching in this class. Two calls therefore give two Design objects if the
 * module creates new ones. A null result makes checkNotNullFromProvides throw a
 * NullPointerException.
 */
package app.feedback;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import ru.ixrenia.sdk.api.network.entities.Design;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a Design from the current campaign through CampaignModule.
 */
public final class DesignFactory implements Factory {
    public final CampaignModule module;

    public final Provider<Campaign> campaignProvider;

    public DesignFactory(CampaignModule designModule, Provider<Campaign> campaignProvider) {
        this.module = designModule;
        this.campaignProvider = campaignProvider;
    }

    public static DesignFactory create(CampaignModule designModule, Provider<Campaign> campaignProvider) {
        return new DesignFactory(designModule, campaignProvider);
    }

    @Override
    public Object get() {
        return Preconditions.checkNotNullFromProvides(this.module.provideDesign(this.campaignProvider.get()));
    }
}
