/*
 * Static setters that write an NPS widget and its layout binding straight into NpsFormField's
 * fields, storing each value as given.
 */
package app.feedback;

/** Field setters for NpsFormField. */
public final class NpsFieldInjector {
    public static void setWidget(NpsFormField instance, NpsWidget widget) {
        instance.uxFormNpsWrapper = widget;
    }

    public static void setLayoutBinding(NpsFormField instance, NpsLayoutBinding binding) {
        instance.uxFormNpsLayoutBinding = binding;
    }
}
