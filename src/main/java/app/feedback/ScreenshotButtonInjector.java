/*
 * Static setters that store a screenshot button's Field, Design, layout binding and
 * ChooserCallback directly into its fields. Each value is kept exactly as given, with no checks
 * and no copying.
 */
package app.feedback;

import ru.ixrenia.sdk.api.network.entities.Design;
import ru.ixrenia.sdk.api.network.entities.Field;

/** Field setters for a screenshot field's button. */
public final class ScreenshotButtonInjector {
    public static void setField(ScreenshotButton instance, Field field) {
        instance.field = field;
    }

    public static void setDesign(ScreenshotButton instance, Design design) {
        instance.design = design;
    }

    public static void setBinding(ScreenshotButton instance, ScreenshotButtonBinding binding) {
        instance.screenshotButtonWrapperBinding = binding;
    }

    public static void setChooser(ScreenshotButton instance, ChooserCallback chooser) {
        instance.onScreenshotButtonClickListener = chooser;
    }
}
