/*
 * Dagger factory that returns whatever list ActivityHelper.createList() builds, rejecting a null
 * result through checkNotNullFromProvides. The module is asked anew on each get().
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ProvidedListFactory implements Factory {

    public final ActivityHelper module;

    public ProvidedListFactory(ActivityHelper module) {
        this.module = module;
    }

    public static ProvidedListFactory create(ActivityHelper module) {
        return new ProvidedListFactory(module);
    }

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(module.createList());
    }
}
