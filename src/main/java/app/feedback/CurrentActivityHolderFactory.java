/*
 * Hands out CampaignModule.provideActivityTracker's result on each get(), without a null check.
 * Whether one CurrentActivityHolder is reused is up to the module.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CurrentActivityHolderFactory implements Factory<CurrentActivityHolder> {
    public final CampaignModule module;

    public CurrentActivityHolderFactory(CampaignModule module) {
        this.module = module;
    }

    public static CurrentActivityHolderFactory create(CampaignModule module) {
        return new CurrentActivityHolderFactory(module);
    }

    @Override
    public CurrentActivityHolder get() {
        return module.provideActivityTracker();
    }
}
