/*
 * Supplies a ScreenshotListAdapter for a screenshot field from four providers: the attached
 * images, the Design, the field's button binding and a PageListener.
 * ScreenshotPreviewAdapterFactory and PreviewDialogFactory read providers of the same list type,
 * so the list adapter, the preview adapter and the preview dialog hold one set of images only when
 * those providers return one shared list.
 */
package app.feedback;
import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Design;

public final class ScreenshotListAdapterFactory implements Factory {

    public final Provider<List<ImageData>> itemsProvider;

    public final Provider<Design> designProvider;

    /**
     * ScreenshotButtonInjector stores this same binding type into a ScreenshotButton, so adapter
     * and button work on one layout only when this provider returns that binding.
     */
    public final Provider<ScreenshotButtonBinding> bindingProvider;

    public final Provider<PageListener> listenerProvider;

    /**
     * Arguments go to the adapter in declared order: items, design, button binding, page listener.
     */
    public ScreenshotListAdapterFactory(
            Provider<List<ImageData>> itemsProvider,
            Provider<Design> designProvider,
            Provider<ScreenshotButtonBinding> bindingProvider,
            Provider<PageListener> listenerProvider
    ) {
        this.itemsProvider = itemsProvider;
        this.designProvider = designProvider;
        this.bindingProvider = bindingProvider;
        this.listenerProvider = listenerProvider;
    }

    /**
     * Same as the constructor, with no null checks; a null provider fails only inside get().
     */
    public static ScreenshotListAdapterFactory create(
            Provider<List<ImageData>> itemsProvider,
            Provider<Design> designProvider,
            Provider<ScreenshotButtonBinding> bindingProvider,
            Provider<PageListener> listenerProvider
    ) {
        return new ScreenshotListAdapterFactory(itemsProvider, designProvider, bindingProvider, listenerProvider);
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
                bindingProvider.get(),
                listenerProvider.get()
        );
    }
}
