/*
 * Writes an email form binding and an EditTextStyler into an EmailFieldView's fields without
 * checks.
 */
package app.feedback;

public final class QuestionInjector {
    public static void setLayoutBinding(EmailFieldView instance, FormEmailBinding binding) {
        instance.uxFormEmailLayoutBinding = binding;
    }

    public static void setEditTextWrapper(EmailFieldView instance, EditTextStyler styler) {
        instance.editTextWrapper = styler;
    }
}
