/*
 * Returns whatever CampaignModule.provideDisposable gives, on every get(), with no null check.
 * Whether the same CompositeDisposable is shared is decided by the module.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public final class CompositeDisposableFactory implements Factory<CompositeDisposable> {
    public final CampaignModule module;

    public CompositeDisposableFactory(CampaignModule module) {
        this.module = module;
    }

    public static CompositeDisposableFactory create(CampaignModule module) {
        return new CompositeDisposableFactory(module);
    }

    @Override
    public CompositeDisposable get() {
        return module.provideDisposable();
    }
}
