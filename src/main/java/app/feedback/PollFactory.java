package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class PollFactory implements Factory<CompositeDisposable> {
    public final CampaignModule module;

    public PollFactory(CampaignModule module) {
        this.module = module;
    }

    public static PollFactory create(CampaignModule module) {
        return new PollFactory(module);
    }

    @Override
    public CompositeDisposable get() {
        return module.provideDisposable();
    }
}
