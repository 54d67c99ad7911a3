package app.feedback;

/**
 * Field setters for EmailFieldView; values are stored without null checks.
 */
public final class QuestionInjector {
    public static void setTracker(EmailFieldView instance, FormEmailBinding binding) {
        instance.uxFormEmailLayoutBinding = binding;
    }

    public static void setDelegate(EmailFieldView instance, EditTextStyler styler) {
        instance.editTextWrapper = styler;
    }
}
