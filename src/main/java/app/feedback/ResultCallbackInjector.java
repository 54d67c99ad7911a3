/*
 * Stores a lazy Gson handle into a FieldResultAdapter's gson field as given.
 */
package app.feedback;

import dagger.Lazy;
import com.google.gson.Gson;

public final class ResultCallbackInjector {
    public static void setGson(FieldResultAdapter instance, Lazy<Gson> gson) {
        instance.gson = gson;
    }
}
