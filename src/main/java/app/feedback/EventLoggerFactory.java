/*
 * Builds a fresh, unscoped EventLogger on each get() and fills in its settings through
 * SessionInjector.
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventLoggerFactory implements Factory {

    public final Provider<SdkSettings> sourceProvider;

    public EventLoggerFactory(Provider<SdkSettings> sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public static EventLoggerFactory create(Provider<SdkSettings> sourceProvider) {
        return new EventLoggerFactory(sourceProvider);
    }

    /**
     * Creates a new EventLogger per call and sets its SdkSettings before returning it.
     */
    @Override
    public final Object get() {
        final EventLogger instance = new EventLogger();
        // settings must be set before the logger is handed out, because every log call reads it.
        // The provider is asked once per get().
        SessionInjector.setSettings(instance, sourceProvider.get());
        return instance;
    }
}
