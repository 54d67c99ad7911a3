package app.feedback;

public final class MapProviderFactory implements ue.b_2 {

    public final AppFactory module;

    public MapProviderFactory(AppFactory module) {
        this.module = module;
    }

    public static MapProviderFactory create(AppFactory module) {
        return new MapProviderFactory(module);
    }

    /**
     * Calls provideMap on every get(); no map is kept by this factory.
     */
    @Override
    public final Object get() {
        return ue.d_2.c(module.provideMap());
    }
}
