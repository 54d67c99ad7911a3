package app.feedback;

import dagger.Lazy;
import pb.e_2;

public final class ResultCallbackInjector {
    /**
     * Stores the lazy supplier; nothing is created until get is called.
     */
    public static void setCallback(FieldResultAdapter instance, Lazy<e_2> supplier) {
        instance.gson = supplier;
    }
}
