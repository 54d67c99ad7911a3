/*
 * A Dagger factory that makes a new SmilesGroupWrapper on each get(). It draws the smiles layout
 * binding, the design, the change action and the field from their providers at the moment of the
 * call.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class SmilesGroupWrapperFactory implements Factory<SmilesGroupWrapper> {
    public final Provider<UxFormSmilesLayoutBinding> bindingProvider;
    public final Provider<Design> designProvider;
    public final Provider<Action> actionProvider;
    public final Provider<Field> fieldProvider;

    public SmilesGroupWrapperFactory(Provider<UxFormSmilesLayoutBinding> bindingProvider, Provider<Design> designProvider, Provider<Action> actionProvider, Provider<Field> fieldProvider) {
        this.bindingProvider = bindingProvider;
        this.designProvider = designProvider;
        this.actionProvider = actionProvider;
        this.fieldProvider = fieldProvider;
    }

    public static SmilesGroupWrapperFactory create(Provider<UxFormSmilesLayoutBinding> bindingProvider, Provider<Design> designProvider, Provider<Action> actionProvider, Provider<Field> fieldProvider) {
        return new SmilesGroupWrapperFactory(bindingProvider, designProvider, actionProvider, fieldProvider);
    }

    @Override
    public SmilesGroupWrapper get() {
        // The arguments follow the wrapper's constructor order: binding, design, action, field.
        // The wrapper adds its smile views to the binding's container, so if the provider hands
        // back the same binding twice, a second row of smiles is added.
        return new SmilesGroupWrapper(bindingProvider.get(), designProvider.get(), actionProvider.get(), fieldProvider.get());
    }
}
