package app.feedback;

import dagger.Lazy;
import com.google.gson.Gson;

public final class ResultCallbackInjector {
    /**
     * Stores the lazy supplier; nothing is created until get is called.
     */
    public static void setCallback(FieldResultAdapter instance, Lazy<Gson> supplier) {
        instance.gson = supplier;
    }
}
