package app.feedback;

public final class ProvidedListFactory implements ue.b_2 {

    public final ActivityHelper module;

    public ProvidedListFactory(ActivityHelper module) {
        this.module = module;
    }

    public static ProvidedListFactory create(ActivityHelper module) {
        return new ProvidedListFactory(module);
    }

    /**
     * Calls the module on every get(), so nothing is cached by this factory.
     */
    @Override
    public final Object get() {
        return ue.d_2.c(module.provideList());
    }
}
