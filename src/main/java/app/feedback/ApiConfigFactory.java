/*
 * Dagger factory that builds a new ApiConfig on every get(), from the context and SDK settings its
 * two providers give at that moment, so each caller gets its own instance.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ApiConfigFactory implements Factory<ApiConfig> {
    public final Provider<android.content.Context> contextProvider;
    public final Provider<SdkSettings> settingsProvider;

    public ApiConfigFactory(Provider<android.content.Context> contextProvider, Provider<SdkSettings> settingsProvider) {
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
    }

    public static ApiConfigFactory create(Provider<android.content.Context> contextProvider, Provider<SdkSettings> settingsProvider) {
        return new ApiConfigFactory(contextProvider, settingsProvider);
    }

    @Override
    public ApiConfig get() {
        // The context is read first, then the settings.
        return new ApiConfig(contextProvider.get(), settingsProvider.get());
    }
}
