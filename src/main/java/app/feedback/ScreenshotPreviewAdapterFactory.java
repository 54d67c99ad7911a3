/*
 * Builds a new ScreenshotPreviewAdapter over the image list its provider returns, once per get().
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ScreenshotPreviewAdapterFactory implements Factory<ScreenshotPreviewAdapter> {
    public final Provider<java.util.List<ImageData>> listProvider;

    public ScreenshotPreviewAdapterFactory(Provider<java.util.List<ImageData>> listProvider) {
        this.listProvider = listProvider;
    }

    public static ScreenshotPreviewAdapterFactory create(Provider<java.util.List<ImageData>> listProvider) {
        return new ScreenshotPreviewAdapterFactory(listProvider);
    }

    @Override
    public ScreenshotPreviewAdapter get() {
        // The adapter keeps this list reference, so changes made to the list later appear on the
        // preview pages only after reset() redraws them.
        return new ScreenshotPreviewAdapter(listProvider.get());
    }
}
