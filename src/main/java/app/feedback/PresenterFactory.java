/*
 * Dagger factory that builds a fresh NpsWidget from an NpsLayoutBinding, a Design and a
 * ValueChangeListener on every get().
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;

public final class PresenterFactory implements Factory {

    public final Provider<NpsLayoutBinding> bindingProvider;

    public final Provider<Design> designProvider;

    public final Provider<ValueChangeListener> listenerProvider;

    /**
     * The parameters here are generically typed, so the compiler checks each provider's value
     * type.
     */
    public PresenterFactory(
            Provider<NpsLayoutBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<ValueChangeListener> listenerProvider
    ) {
        this.bindingProvider = bindingProvider;
        this.designProvider = designProvider;
        this.listenerProvider = listenerProvider;
    }

    public static PresenterFactory create(
            Provider<NpsLayoutBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<ValueChangeListener> listenerProvider
    ) {
        return new PresenterFactory(bindingProvider, designProvider, listenerProvider);
    }

    @Override
    public final Object get() {
        // Each provider is queried once per call, in argument order. No widget is cached, so two
        // get() calls give two widgets built from whatever the providers return.
        return new NpsWidget(
                bindingProvider.get(),
                designProvider.get(),
                listenerProvider.get()
        );
    }
}
