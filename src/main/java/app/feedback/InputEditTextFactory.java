/*
 * Supplies the edit text of a text input row: each get() resolves an InputRowBinding from its
 * provider and passes it to TextInputModule.provideEditText.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class InputEditTextFactory implements Factory<androidx.appcompat.widget.AppCompatEditText> {
    public final TextInputModule module;
    public final Provider<InputRowBinding> bindingProvider;

    public InputEditTextFactory(TextInputModule module, Provider<InputRowBinding> bindingProvider) {
        this.module = module;
        this.bindingProvider = bindingProvider;
    }

    public static InputEditTextFactory create(TextInputModule module, Provider<InputRowBinding> bindingProvider) {
        return new InputEditTextFactory(module, bindingProvider);
    }

    @Override
    public androidx.appcompat.widget.AppCompatEditText get() {
        // Nothing is cached, so whether two calls return one view depends on what the binding
        // provider returns.
        return module.provideEditText(bindingProvider.get());
    }
}
