/*
 * Supplies RequestQueueDatabase helpers built from the provided Context. The database name is
 * fixed inside RequestQueueDatabase, so every helper made here opens the same ux_sdk_queue.db file
 * and sees the same queued rows.
 */
package app.feedback;
import dagger.internal.Factory;

import android.content.Context;

import javax.inject.Provider;

public final class RequestQueueDatabaseFactory implements Factory {

    public final Provider<Context> contextProvider;

    public RequestQueueDatabaseFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static RequestQueueDatabaseFactory create(Provider<Context> contextProvider) {
        return new RequestQueueDatabaseFactory(contextProvider);
    }

    /**
     * Builds a new RequestQueueDatabase on every call from whatever Context the provider returns.
     */
    @Override
    public final Object get() {
        // The Context is read per call, so each helper is tied to whatever Context the provider
        // returns then.
        return new RequestQueueDatabase(contextProvider.get());
    }
}
