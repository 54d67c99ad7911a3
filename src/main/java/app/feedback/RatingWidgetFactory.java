/*
 * Dagger factory that creates a new RatingWidget on each get() from a HeaderBinding, a Design, a
 * ValueCallback and a Field, each drawn from its provider at call time.
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class RatingWidgetFactory implements Factory {

    /**
     * RatingWidget receives a HeaderBinding here, the binding type whose inflate() fails fast on
     * missing children.
     */
    public final Provider<HeaderBinding> bindingProvider;

    public final Provider<Design> designProvider;

    public final Provider<ValueCallback> callbackProvider;

    public final Provider<Field> fieldProvider;

    public RatingWidgetFactory(
            Provider<HeaderBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<ValueCallback> callbackProvider,
            Provider<Field> fieldProvider
    ) {
        this.bindingProvider = bindingProvider;
        this.designProvider = designProvider;
        this.callbackProvider = callbackProvider;
        this.fieldProvider = fieldProvider;
    }

    public static RatingWidgetFactory create(
            Provider<HeaderBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<ValueCallback> callbackProvider,
            Provider<Field> fieldProvider
    ) {
        return new RatingWidgetFactory(bindingProvider, designProvider, callbackProvider, fieldProvider);
    }

    @Override
    public final Object get() {
        // Providers are called in this order on each call; if one throws, the later ones are not
        // queried and no widget is returned.
        return new RatingWidget(
                bindingProvider.get(),
                designProvider.get(),
                callbackProvider.get(),
                fieldProvider.get()
        );
    }
}
