package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class OptionsFactory implements Factory<ActivityTracker3> {
    public final CampaignModule module;

    public OptionsFactory(CampaignModule module) {
        this.module = module;
    }

    public static OptionsFactory create(CampaignModule module) {
        return new OptionsFactory(module);
    }

    @Override
    public ActivityTracker3 get() {
        return module.provideActivityTracker();
    }
}
