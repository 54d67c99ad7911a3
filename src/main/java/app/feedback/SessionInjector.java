package app.feedback;

public final class SessionInjector {
    /**
     * Replaces the logger's settings; a null value is stored as is.
     */
    public static void setProvider(EventLogger instance, SdkSettings provider) {
        instance.settings = provider;
    }
}
