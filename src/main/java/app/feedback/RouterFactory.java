package app.feedback;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RouterFactory implements Factory {
    public final DialogSelector module;

    public final  Provider<Campaign> campaignProvider;

    public final Provider<BaseDialogController> presenterProvider;

    public final Provider<BaseDialogController> fallbackProvider;

    /**
     * Arguments are raw types, so their element types are checked only where the values are used.
     */
    public RouterFactory(DialogSelector dialogSelector, Factory provider, Provider provider2, Provider provider3) {
        this.module = dialogSelector;
        this.campaignProvider = provider;
        this.presenterProvider = provider2;
        this.fallbackProvider = provider3;
    }

    public static RouterFactory create(DialogSelector dialogSelector, Factory provider, Provider provider2, Provider provider3) {
        return new RouterFactory(dialogSelector, provider, provider2, provider3);
    }

    @Override
    public Object get() {
        return (BaseDialogController) Preconditions.checkNotNullFromProvides(this.module.selectDialog(this.campaignProvider.get(), DoubleCheck.lazy(this.presenterProvider), DoubleCheck.lazy(this.fallbackProvider)));
    }
}
