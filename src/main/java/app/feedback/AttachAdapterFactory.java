/*
 * Dagger factory for the screenshot attachment adapter: each get() pulls the image list, context,
 * activity events and design from its four providers and passes them to a new
 * ScreenshotAttachAdapter.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;

public final class AttachAdapterFactory implements Factory<ScreenshotAttachAdapter> {
    public final Provider<java.util.List<ImageData>> listProvider;
    public final Provider<android.content.Context> contextProvider;
    public final Provider<ActivityEvents> eventsProvider;
    public final Provider<Design> designProvider;

    public AttachAdapterFactory(Provider<java.util.List<ImageData>> listProvider, Provider<android.content.Context> contextProvider, Provider<ActivityEvents> eventsProvider, Provider<Design> designProvider) {
        this.listProvider = listProvider;
        this.contextProvider = contextProvider;
        this.eventsProvider = eventsProvider;
        this.designProvider = designProvider;
    }

    public static AttachAdapterFactory create(Provider<java.util.List<ImageData>> listProvider, Provider<android.content.Context> contextProvider, Provider<ActivityEvents> eventsProvider, Provider<Design> designProvider) {
        return new AttachAdapterFactory(listProvider, contextProvider, eventsProvider, designProvider);
    }

    @Override
    public ScreenshotAttachAdapter get() {
        // Every provider is read anew on each call, in the order list, context, events, design,
        // and any provider that throws makes get() throw, not create().
        return new ScreenshotAttachAdapter(listProvider.get(), contextProvider.get(), eventsProvider.get(), designProvider.get());
    }
}
