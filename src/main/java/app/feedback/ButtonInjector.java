/*
 * Each setter writes its value straight into a FormButtonField field with no checks, so a null is
 * stored as given; ButtonClick reads design and view once its injector has run.
 */
package app.feedback;

import android.view.View;
import ru.ixrenia.sdk.api.network.entities.Design;

/** Field setters for a page's button. */
public final class ButtonInjector {
    public static void setListener(FormButtonField instance, FieldsButtonsChangeListener listener) {
        instance.onFieldsButtonsChangeListener = listener;
    }

    public static void setDesign(FormButtonField instance, Design design) {
        instance.design = design;
    }

    public static void setView(FormButtonField instance, View view) {
        instance.view = view;
    }
}
