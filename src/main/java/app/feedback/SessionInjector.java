/*
 * Writes SdkSettings into an EventLogger's settings field as given.
 */
package app.feedback;

public final class SessionInjector {
    public static void setSettings(EventLogger instance, SdkSettings settings) {
        instance.settings = settings;
    }
}
