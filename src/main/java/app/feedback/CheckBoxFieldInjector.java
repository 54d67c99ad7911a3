/*
 * Static setters that inject a CheckBoxField's layout binding and its CheckGroupController. Each
 * write replaces the field directly with no null check, so calling a setter twice keeps the last
 * value.
 */
package app.feedback;

/**
 * Устанавливает:
 * <p> {@link CheckBoxField#uxFormCheckLayoutBinding}
 * <p> {@link CheckBoxField#uxFormCheckGroupWrapper}
 */
public final class CheckBoxFieldInjector {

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
