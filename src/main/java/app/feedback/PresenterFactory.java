package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;

public final class PresenterFactory implements Factory {

    public final Provider<NpsLayoutBinding> sourceProvider;

    public final Provider<Design> designProvider;

    public final Provider<ValueChangeListener> handlerProvider;

    /**
     * Providers are kept unresolved until get().
     */
    public PresenterFactory(
            Provider<NpsLayoutBinding> sourceProvider,
            Provider<Design> designProvider,
            Provider<ValueChangeListener> handlerProvider
    ) {
        this.sourceProvider = sourceProvider;
        this.designProvider = designProvider;
        this.handlerProvider = handlerProvider;
    }

    public static PresenterFactory create(
            Provider<NpsLayoutBinding> sourceProvider,
            Provider<Design> designProvider,
            Provider<ValueChangeListener> handlerProvider
    ) {
        return new PresenterFactory(sourceProvider, designProvider, handlerProvider);
    }

    /**
     * Returns a new NpsWidget on each call; each provider is read once per call, in constructor
     * order: binding, design, listener.
     */
    @Override
    public final Object get() {
        return new NpsWidget(
                sourceProvider.get(),
                designProvider.get(),
                handlerProvider.get()
        );
    }
}
