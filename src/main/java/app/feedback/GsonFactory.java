/*
 * Hands out the Gson built by AppFactory.createGson(), calling the module again on every get()
 * with nothing cached here.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import com.google.gson.Gson;

public final class GsonFactory implements Factory<Gson> {
    public final AppFactory module;

    public GsonFactory(AppFactory module) {
        this.module = module;
    }

    public static GsonFactory create(AppFactory module) {
        return new GsonFactory(module);
    }

    @Override
    public Gson get() {
        return module.createGson();
    }
}
