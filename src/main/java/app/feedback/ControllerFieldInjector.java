package app.feedback;

/**
 * Устанавливает:
 * <p> {@link CheckBoxField#layoutBinding}
 * <p> {@link CheckBoxField#groupWrapper}
 */
public final class ControllerFieldInjector {

    /**
     * Assigns without checks, so a null argument is stored as is; a later call replaces the
     * earlier value.
     */
    public static void setLayoutBinding(
            CheckBoxField instance,
            CheckGroupWrapperBinding layoutBinding
    ) {
        instance.uxFormCheckLayoutBinding = layoutBinding;
    }

    public static void setGroupWrapper(
            CheckBoxField instance,
            CheckGroupController groupWrapper
    ) {
        instance.uxFormCheckGroupWrapper = groupWrapper;
    }
}
