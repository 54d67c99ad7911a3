/*
 * Static setters that inject the comment layout binding and the EditTextStyler into a
 * CommentFormField. Each overwrites its field without checks, so the last call wins.
 */
package app.feedback;

/**
 * Устанавливает:
 * <p> {@link CommentFormField#uxFormCommentLayoutBinding}
 * <p> {@link CommentFormField#mUxFormCommentEditTextWrapper}
 */
public final class PageFieldInjector {

    public static void setLayoutBinding(
            CommentFormField instance,
            InputRowBinding commentLayoutBinding
    ) {
        instance.uxFormCommentLayoutBinding = commentLayoutBinding;
    }

    public static void setEditTextWrapper(
            CommentFormField instance,
            EditTextStyler commentEditTextWrapper
    ) {
        instance.mUxFormCommentEditTextWrapper = commentEditTextWrapper;
    }
}
