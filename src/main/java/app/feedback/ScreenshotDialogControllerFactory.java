/*
 * Pairs a BaseDialogController with a TakeScreenshotDialog into a CampaignDialogController,
 * reading the presenter provider before the config provider.
 */
package app.feedback;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * Creates a new CampaignDialogController on every get(); nothing is cached here.
 */
public final class ScreenshotDialogControllerFactory implements Factory {
    public final Provider<BaseDialogController> presenterProvider;

    public final Provider<TakeScreenshotDialog> configProvider;

    public ScreenshotDialogControllerFactory(Provider<BaseDialogController> provider, Provider<TakeScreenshotDialog> provider2) {
        this.presenterProvider = provider;
        this.configProvider = provider2;
    }

    public static ScreenshotDialogControllerFactory create(Provider<BaseDialogController> provider, Provider<TakeScreenshotDialog> provider2) {
        return new ScreenshotDialogControllerFactory(provider, provider2);
    }

    @Override
    public Object get() {
        // Both providers are read at call time; CampaignDialogController is the type
        // ScreenshotFieldInjector.setTakeScreenshotDialog stores, so a controller built here can
        // fill that field.
        return new CampaignDialogController(this.presenterProvider.get(), this.configProvider.get());
    }
}
