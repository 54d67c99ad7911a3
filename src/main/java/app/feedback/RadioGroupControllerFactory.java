/*
 * Supplies RadioGroupController instances, wiring a radio field's layout binding, the campaign
 * Design, an Action and the Field entity into each one. The factory keeps only providers; all four
 * are read in get(), so each controller sees what they return when it is built.
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class RadioGroupControllerFactory implements Factory {

    public final Provider<RadioLayoutBinding> bindingProvider;

    public final Provider<Design> designProvider;

    /**
     * Any Action fits here; RadioListener is one, which stores the first selected option id as the
     * field's answer, clears its warning and tells the page.
     */
    public final Provider<Action> actionProvider;

    public final Provider<Field> fieldProvider;

    /**
     * Stores the four providers unresolved; any failure in them appears only when get() runs.
     */
    public RadioGroupControllerFactory(
            Provider<RadioLayoutBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<Action> actionProvider,
            Provider<Field> fieldProvider
    ) {
        this.bindingProvider = bindingProvider;
        this.designProvider = designProvider;
        this.actionProvider = actionProvider;
        this.fieldProvider = fieldProvider;
    }

    /**
     * Same as the constructor, with no null checks; a null provider fails only inside get().
     */
    public static RadioGroupControllerFactory create(
            Provider<RadioLayoutBinding> bindingProvider,
            Provider<Design> designProvider,
            Provider<Action> actionProvider,
            Provider<Field> fieldProvider
    ) {
        return new RadioGroupControllerFactory(bindingProvider, designProvider, actionProvider, fieldProvider);
    }

    /**
     * Each call yields a new RadioGroupController; the argument order must match its constructor:
     * binding, design, action, field.
     */
    @Override
    public final Object get() {
        return new RadioGroupController(
                bindingProvider.get(),
                designProvider.get(),
                actionProvider.get(),
                fieldProvider.get()
        );
    }
}
