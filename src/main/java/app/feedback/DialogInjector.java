package app.feedback;

import ru.ixrenia.sdk.api.network.entities.Design;

import androidx.viewbinding.ViewBinding;

/**
 * Setters for BaseFormField; setView accepts any ViewBinding type, so the concrete binding class
 * is not checked here.
 */
public final class DialogInjector {
    public static void setView(BaseFormField instance, ViewBinding binding) {
        instance.setBaseFieldBinding(binding);
    }

    public static void setDesign(BaseFormField instance, Design design) {
        instance.design = design;
    }

    public static void setController(BaseFormField instance, FieldsButtonsChangeListener listener) {
        instance.onFieldsButtonsChangeListener = listener;
    }

    public static void setOptions(BaseFormField instance, SettingsPrefs prefs) {
        instance.sharedPrefApi = prefs;
    }
}
