package app.feedback;

import android.content.Context;

import javax.inject.Provider;

public final class ContextBoundFactory implements ue.b_2 {

    public final Provider<Context> contextProvider;

    public ContextBoundFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextBoundFactory create(Provider<Context> contextProvider) {
        return new ContextBoundFactory(contextProvider);
    }

    /**
     * Builds a new RequestQueueDatabase on every call from whatever Context the provider returns.
     */
    @Override
    public final Object get() {
        return new RequestQueueDatabase(contextProvider.get());
    }
}
