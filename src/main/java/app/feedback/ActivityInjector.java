package app.feedback;

import android.app.Activity;

/**
 * Field setters for ScreenshotField; values are stored as given, with no null checks.
 */
public final class ActivityInjector {
    public static void setActivity(ScreenshotField instance, Activity activity) {
        instance.activity = activity;
    }

    public static void setNavigator(ScreenshotField instance, AttachScreenshotDialog navigator) {
        instance.attachScreenshotDialog = navigator;
    }

    public static void setViewModel(ScreenshotField instance, PreviewScreenshotDialog viewModel) {
        instance.previewScreenshotDialog = viewModel;
    }

    public static void setTakeScreenshotDialog(ScreenshotField instance, CampaignDialogController wrapper) {
        instance.takeScreenshotDialogWrapper = wrapper;
    }

    public static void setLogger(ScreenshotField instance, ScreenshotListAdapter logger) {
        instance.screenshotListViewFlatAdapter = logger;
    }

    public static void setMessageScreenshotDialog(ScreenshotField instance, MessageScreenshotDialog dialog) {
        instance.messageScreenshotDialog = dialog;
    }

    /**
     * Attach and take buttons share the type ScreenshotButton, so swapping these two setters still
     * compiles but fills the other field.
     */
    public static void setAttachButton(ScreenshotField instance, ScreenshotButton button) {
        instance.attachButtonWrapper = button;
    }

    public static void setTakeButton(ScreenshotField instance, ScreenshotButton button) {
        instance.takeButtonWrapper = button;
    }
}
