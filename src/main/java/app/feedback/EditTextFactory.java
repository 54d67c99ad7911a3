/*
 * Dagger factory that asks EmailFieldUtils for the email EditText built from a FormEmailBinding;
 * no instance is cached between calls.
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditTextFactory implements Factory {

    public final EmailFieldUtils module;

    public final Provider<FormEmailBinding> bindingProvider;

    public EditTextFactory(EmailFieldUtils module, Provider<FormEmailBinding> bindingProvider) {
        this.module = module;
        this.bindingProvider = bindingProvider;
    }

    public static EditTextFactory create(EmailFieldUtils module, Provider<FormEmailBinding> bindingProvider) {
        return new EditTextFactory(module, bindingProvider);
    }

    /**
     * Resolves bindingProvider first, then passes it to the module; both run again on each
     * get().
     */
    @Override
    public final Object get() {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // this factory never hands out null.
        return Preconditions.checkNotNullFromProvides(module.getEmailEditText(bindingProvider.get()));
    }
}
