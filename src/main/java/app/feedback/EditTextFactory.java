package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditTextFactory implements Factory {

    public final EmailFieldUtils module;

    public final Provider<FormEmailBinding> provider;

    public EditTextFactory(EmailFieldUtils module, Provider<FormEmailBinding> provider) {
        this.module = module;
        this.provider = provider;
    }

    public static EditTextFactory create(EmailFieldUtils module, Provider<FormEmailBinding> provider) {
        return new EditTextFactory(module, provider);
    }

    /**
     * Resolves the binding provider first, then passes it to the module; both run again on each
     * get().
     */
    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(module.getEmailEditText(provider.get()));
    }
}
