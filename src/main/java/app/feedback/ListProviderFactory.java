package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ListProviderFactory implements Factory<ScreenshotPreviewAdapter> {
    public final Provider<java.util.List<ImageData>> listProvider;

    public ListProviderFactory(Provider<java.util.List<ImageData>> listProvider) {
        this.listProvider = listProvider;
    }

    public static ListProviderFactory create(Provider<java.util.List<ImageData>> listProvider) {
        return new ListProviderFactory(listProvider);
    }

    @Override
    public ScreenshotPreviewAdapter get() {
        return new ScreenshotPreviewAdapter(listProvider.get());
    }
}
