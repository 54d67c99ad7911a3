package app.feedback;

/**
 * Устанавливает:
 * <p> {@link CommentFormField#commentLayoutBinding}
 * <p> {@link CommentFormField#commentEditTextWrapper}
 */
public final class PageFieldInjector {

    /**
     * setLogger and setDispatcher only assign the two binding fields listed above; nothing is
     * logged or dispatched.
     */
    public static void setLogger(
            CommentFormField instance,
            InputRowBinding commentLayoutBinding
    ) {
        instance.uxFormCommentLayoutBinding = commentLayoutBinding;
    }

    public static void setDispatcher(
            CommentFormField instance,
            EditTextStyler commentEditTextWrapper
    ) {
        instance.mUxFormCommentEditTextWrapper = commentEditTextWrapper;
    }
}
