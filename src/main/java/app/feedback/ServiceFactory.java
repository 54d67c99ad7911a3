package app.feedback;

public final class ServiceFactory implements ue.b_2 {

    public final AppFactory module;

    public ServiceFactory(AppFactory module) {
        this.module = module;
    }

    public static ServiceFactory create(AppFactory module) {
        return new ServiceFactory(module);
    }

    /**
     * Asks the module again on each get(); no instance is kept here.
     */
    @Override
    public final Object get() {
        return ue.d_2.c(module.provideFeedbackComponent());
    }
}
