package app.feedback;

import javax.inject.Provider;

public final class EditTextFactory implements ue.b_2 {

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
        return ue.d_2.c(module.provideEditText(provider.get()));
    }
}
