/*
 * Provides the map that AppFactory.newLinkedHashMap returns, asking the module on each get;
 * checkNotNullFromProvides throws if the module gives null.
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class CampaignsMapFactory implements Factory {

    public final AppFactory module;

    public CampaignsMapFactory(AppFactory module) {
        this.module = module;
    }

    public static CampaignsMapFactory create(AppFactory module) {
        return new CampaignsMapFactory(module);
    }

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(module.newLinkedHashMap());
    }
}
