/*
 * Dagger factory that asks DialogSelector for a BaseDialogController based on the current
 * campaign, offering the popup and bottom sheet controllers as lazy handles.
 */
package app.feedback;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RouterFactory implements Factory {
    public final DialogSelector module;

    public final  Provider<Campaign> campaignProvider;

    public final Provider<BaseDialogController> popupProvider;

    public final Provider<BaseDialogController> bottomSheetProvider;

    public RouterFactory(DialogSelector dialogSelector, Factory campaignProvider, Provider popupProvider, Provider bottomSheetProvider) {
        this.module = dialogSelector;
        this.campaignProvider = campaignProvider;
        this.popupProvider = popupProvider;
        this.bottomSheetProvider = bottomSheetProvider;
    }

    public static RouterFactory create(DialogSelector dialogSelector, Factory campaignProvider, Provider popupProvider, Provider bottomSheetProvider) {
        return new RouterFactory(dialogSelector, campaignProvider, popupProvider, bottomSheetProvider);
    }

    @Override
    public Object get() {
        // DoubleCheck.lazy wraps each provider so that it is not invoked until the selector calls
        // get on that handle, and then only once per handle. New handles are made on every call
        // here. A null choice throws a NullPointerException.
        return Preconditions.checkNotNullFromProvides(this.module.selectDialog(this.campaignProvider.get(), DoubleCheck.lazy(this.popupProvider), DoubleCheck.lazy(this.bottomSheetProvider)));
    }
}
