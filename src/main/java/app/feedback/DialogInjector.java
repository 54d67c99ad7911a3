package app.feedback;

import ru.ixrenia.sdk.api.network.entities.Design;

import androidx.viewbinding.ViewBinding;

/**
 * Setters for BaseFormField; setBaseFieldBinding accepts any ViewBinding type, so the concrete binding class
 * is not checked here.
 */
public final class DialogInjector {
    public static void setBaseFieldBinding(BaseFormField instance, ViewBinding binding) {
        instance.setBaseFieldBinding(binding);
    }

    public static void setDesign(BaseFormField instance, Design design) {
        instance.design = design;
    }

    public static void setFieldsButtonsChangeListener(BaseFormField instance, FieldsButtonsChangeListener listener) {
        instance.onFieldsButtonsChangeListener = listener;
    }

    public static void setSharedPrefApi(BaseFormField instance, SettingsPrefs prefs) {
        instance.sharedPrefApi = prefs;
    }
}
