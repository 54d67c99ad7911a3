/*
 * Returns AppFactory.createExternalListenerHelper's result on each get(), with no null check.
 * Scoping decides whether one holder is shared.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ExternalListenerHolderFactory implements Factory<ExternalListenerHolder> {
    public final AppFactory module;

    public ExternalListenerHolderFactory(AppFactory module) {
        this.module = module;
    }

    public static ExternalListenerHolderFactory create(AppFactory module) {
        return new ExternalListenerHolderFactory(module);
    }

    @Override
    public ExternalListenerHolder get() {
        return module.createExternalListenerHelper();
    }
}
