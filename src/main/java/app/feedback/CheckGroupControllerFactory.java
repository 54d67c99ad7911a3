/*
 * Builds a new CheckGroupController on each get() from four providers: the checkbox group's
 * binding, the Design, an Action and the Field. Each provider is asked once per call, left to
 * right, in the constructor's parameter order. create is only the constructor in static form.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

public final class CheckGroupControllerFactory implements Factory<CheckGroupController> {
    public final Provider<CheckGroupWrapperBinding> bindingProvider;
    public final Provider<Design> designProvider;
    public final Provider<Action> actionProvider;
    public final Provider<Field> fieldProvider;

    public CheckGroupControllerFactory(Provider<CheckGroupWrapperBinding> bindingProvider, Provider<Design> designProvider, Provider<Action> actionProvider, Provider<Field> fieldProvider) {
        this.bindingProvider = bindingProvider;
        this.designProvider = designProvider;
        this.actionProvider = actionProvider;
        this.fieldProvider = fieldProvider;
    }

    public static CheckGroupControllerFactory create(Provider<CheckGroupWrapperBinding> bindingProvider, Provider<Design> designProvider, Provider<Action> actionProvider, Provider<Field> fieldProvider) {
        return new CheckGroupControllerFactory(bindingProvider, designProvider, actionProvider, fieldProvider);
    }

    @Override
    public CheckGroupController get() {
        // No null check is applied to the provided values here.
        return new CheckGroupController(bindingProvider.get(), designProvider.get(), actionProvider.get(), fieldProvider.get());
    }
}
