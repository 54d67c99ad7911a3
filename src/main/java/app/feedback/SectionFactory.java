package app.feedback;
import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;

public final class SectionFactory implements Factory {

    public final Provider<List<ImageData>> itemsProvider;

    public final Provider<Design> designProvider;

    public final Provider<ScreenshotButtonBinding> handlerProvider;

    public final Provider<PageListener> fieldProvider;

    /**
     * Arguments go to the adapter in declared order: items, design, button binding, page listener.
     */
    public SectionFactory(
            Provider<List<ImageData>> itemsProvider,
            Provider<Design> designProvider,
            Provider<ScreenshotButtonBinding> handlerProvider,
            Provider<PageListener> fieldProvider
    ) {
        this.itemsProvider = itemsProvider;
        this.designProvider = designProvider;
        this.handlerProvider = handlerProvider;
        this.fieldProvider = fieldProvider;
    }

    public static SectionFactory create(
            Provider<List<ImageData>> itemsProvider,
            Provider<Design> designProvider,
            Provider<ScreenshotButtonBinding> handlerProvider,
            Provider<PageListener> fieldProvider
    ) {
        return new SectionFactory(itemsProvider, designProvider, handlerProvider, fieldProvider);
    }

    /**
     * Builds a new ScreenshotListAdapter per call; the image list is whatever the provider returns
     * at that moment.
     */
    @Override
    public final Object get() {
        return new ScreenshotListAdapter(
                itemsProvider.get(),
                designProvider.get(),
                handlerProvider.get(),
                fieldProvider.get()
        );
    }
}
