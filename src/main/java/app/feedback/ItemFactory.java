package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class ItemFactory implements Factory {

    public final Provider<RadioLayoutBinding> pageProvider;

    public final Provider<Design> designProvider;

    public final Provider<Action> handlerProvider;

    public final Provider<Field> fieldProvider;

    /**
     * Stores the four providers unresolved; any failure in them appears only when get() runs.
     */
    public ItemFactory(
            Provider<RadioLayoutBinding> pageProvider,
            Provider<Design> designProvider,
            Provider<Action> handlerProvider,
            Provider<Field> fieldProvider
    ) {
        this.pageProvider = pageProvider;
        this.designProvider = designProvider;
        this.handlerProvider = handlerProvider;
        this.fieldProvider = fieldProvider;
    }

    public static ItemFactory create(
            Provider<RadioLayoutBinding> pageProvider,
            Provider<Design> designProvider,
            Provider<Action> handlerProvider,
            Provider<Field> fieldProvider
    ) {
        return new ItemFactory(pageProvider, designProvider, handlerProvider, fieldProvider);
    }

    /**
     * Each call yields a new RadioGroupController; the argument order must match its constructor:
     * binding, design, action, field.
     */
    @Override
    public final Object get() {
        return new RadioGroupController(
                pageProvider.get(),
                designProvider.get(),
                handlerProvider.get(),
                fieldProvider.get()
        );
    }
}
