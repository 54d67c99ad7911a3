package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class FieldItemFactory implements Factory {

    public final Provider<HeaderBinding> screenProvider;

    public final Provider<Design> designProvider;

    public final Provider<ValueCallback> pageProvider;

    public final Provider<Field> fieldProvider;

    /**
     * All four providers are stored unread; none is resolved until get(), so a failing provider
     * surfaces only there.
     */
    public FieldItemFactory(
            Provider<HeaderBinding> screenProvider,
            Provider<Design> designProvider,
            Provider<ValueCallback> pageProvider,
            Provider<Field> fieldProvider
    ) {
        this.screenProvider = screenProvider;
        this.designProvider = designProvider;
        this.pageProvider = pageProvider;
        this.fieldProvider = fieldProvider;
    }

    public static FieldItemFactory create(
            Provider<HeaderBinding> screenProvider,
            Provider<Design> designProvider,
            Provider<ValueCallback> pageProvider,
            Provider<Field> fieldProvider
    ) {
        return new FieldItemFactory(screenProvider, designProvider, pageProvider, fieldProvider);
    }

    /**
     * Builds a new RatingWidget per call; arguments follow the constructor order: header binding,
     * design, value callback, field.
     */
    @Override
    public final Object get() {
        return new RatingWidget(
                screenProvider.get(),
                designProvider.get(),
                pageProvider.get(),
                fieldProvider.get()
        );
    }
}
