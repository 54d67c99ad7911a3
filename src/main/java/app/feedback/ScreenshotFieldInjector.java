/*
 * Static setters that place the host activity, four screenshot dialogs or dialog controllers, the
 * screenshot list adapter and two buttons into a ScreenshotField. Each is one assignment with no
 * checks, so order is free and the last call for a field wins.
 */
package app.feedback;

import android.app.Activity;

public final class ScreenshotFieldInjector {
    public static void setActivity(ScreenshotField instance, Activity activity) {
        instance.activity = activity;
    }

    public static void setAttachScreenshotDialog(ScreenshotField instance, AttachScreenshotDialog dialog) {
        instance.attachScreenshotDialog = dialog;
    }

    public static void setPreviewScreenshotDialog(ScreenshotField instance, PreviewScreenshotDialog dialog) {
        instance.previewScreenshotDialog = dialog;
    }

    public static void setTakeScreenshotDialog(ScreenshotField instance, CampaignDialogController wrapper) {
        instance.takeScreenshotDialogWrapper = wrapper;
    }

    public static void setScreenshotListAdapter(ScreenshotField instance, ScreenshotListAdapter adapter) {
        instance.screenshotListViewFlatAdapter = adapter;
    }

    public static void setMessageScreenshotDialog(ScreenshotField instance, MessageScreenshotDialog dialog) {
        instance.messageScreenshotDialog = dialog;
    }

    /**
     * setAttachButton and setTakeButton both take a ScreenshotButton, so a call site that swaps
     * the two buttons still compiles.
     */
    public static void setAttachButton(ScreenshotField instance, ScreenshotButton button) {
        instance.attachButtonWrapper = button;
    }

    public static void setTakeButton(ScreenshotField instance, ScreenshotButton button) {
        instance.takeButtonWrapper = button;
    }
}
