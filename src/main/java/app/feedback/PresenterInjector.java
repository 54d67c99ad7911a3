package app.feedback;

/**
 * Plain field setters for SmilesField; null values are stored unchanged.
 */
public final class PresenterInjector {
    public static void setRouter(SmilesField instance, UxFormSmilesLayoutBinding binding) {
        instance.uxFormSmilesLayoutBinding = binding;
    }

    public static void setView(SmilesField instance, SmilesGroupWrapper wrapper) {
        instance.smilesGroupWrapper = wrapper;
    }
}
