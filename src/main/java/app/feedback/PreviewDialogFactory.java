/*
 * Builds a PreviewScreenshotDialog on each get() from three providers read in order: the Activity,
 * the preview adapter and the image list. The adapter and the list come from separate providers,
 * and ScreenshotPreviewAdapterFactory reads its own list provider, so the dialog and its adapter
 * hold one list only when those providers return the same object.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PreviewDialogFactory implements Factory<PreviewScreenshotDialog> {
    public final Provider<android.app.Activity> activityProvider;
    public final Provider<ScreenshotPreviewAdapter> adapterProvider;
    public final Provider<java.util.List<ImageData>> listProvider;

    public PreviewDialogFactory(Provider<android.app.Activity> activityProvider, Provider<ScreenshotPreviewAdapter> adapterProvider, Provider<java.util.List<ImageData>> listProvider) {
        this.activityProvider = activityProvider;
        this.adapterProvider = adapterProvider;
        this.listProvider = listProvider;
    }

    public static PreviewDialogFactory create(Provider<android.app.Activity> activityProvider, Provider<ScreenshotPreviewAdapter> adapterProvider, Provider<java.util.List<ImageData>> listProvider) {
        return new PreviewDialogFactory(activityProvider, adapterProvider, listProvider);
    }

    @Override
    public PreviewScreenshotDialog get() {
        // Nothing is cached: two calls give two dialogs, each with the adapter and list its
        // providers return at that moment.
        return new PreviewScreenshotDialog(activityProvider.get(), adapterProvider.get(), listProvider.get());
    }
}
