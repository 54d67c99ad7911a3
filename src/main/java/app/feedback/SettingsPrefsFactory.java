/*
 * A Dagger factory that builds SettingsPrefs by passing the Application and the SdkSettings from
 * its two providers to AppFactory.createApiHelper.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SettingsPrefsFactory implements Factory<SettingsPrefs> {
    public final AppFactory module;
    public final Provider<android.app.Application> applicationProvider;
    public final Provider<SdkSettings> settingsProvider;

    public SettingsPrefsFactory(AppFactory module, Provider<android.app.Application> applicationProvider, Provider<SdkSettings> settingsProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.settingsProvider = settingsProvider;
    }

    public static SettingsPrefsFactory create(AppFactory module, Provider<android.app.Application> applicationProvider, Provider<SdkSettings> settingsProvider) {
        return new SettingsPrefsFactory(module, applicationProvider, settingsProvider);
    }

    @Override
    public SettingsPrefs get() {
        // Each get() reads both providers and calls the module again, so whether callers share one
        // SettingsPrefs is decided by the module or the component, not by this factory.
        return module.createApiHelper(applicationProvider.get(), settingsProvider.get());
    }
}
