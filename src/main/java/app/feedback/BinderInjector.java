/*
 * Assigns a SettingsPrefs to a LazyValue's prefs field, replacing any earlier value.
 */
package app.feedback;

/**
 * Устанавливает:
 * <p> {@link LazyValue#prefs}
 */
public final class BinderInjector {

    public static void setTarget(
            LazyValue instance,
            SettingsPrefs prefs
    ) {
        instance.prefs = prefs;
    }
}
