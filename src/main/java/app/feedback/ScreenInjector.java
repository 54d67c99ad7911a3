/*
 * Writes a radio group controller and a radio layout binding into a RadioFormField's fields, each
 * as given.
 */
package app.feedback;

public final class ScreenInjector {
    public static void setGroupWrapper(RadioFormField instance, RadioGroupController controller) {
        instance.radioGroupWrapper = controller;
    }

    public static void setLayoutBinding(RadioFormField instance, RadioLayoutBinding binding) {
        instance.uxFormRadioLayoutBinding = binding;
    }
}
