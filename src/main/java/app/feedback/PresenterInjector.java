/*
 * Writes a smiles layout binding and a smiles group wrapper into a SmilesField's fields, each as
 * given.
 */
package app.feedback;

public final class PresenterInjector {
    public static void setLayoutBinding(SmilesField instance, UxFormSmilesLayoutBinding binding) {
        instance.uxFormSmilesLayoutBinding = binding;
    }

    public static void setGroupWrapper(SmilesField instance, SmilesGroupWrapper wrapper) {
        instance.smilesGroupWrapper = wrapper;
    }
}
