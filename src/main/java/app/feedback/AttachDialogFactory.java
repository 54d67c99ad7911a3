/*
 * Dagger factory for the screenshot attachment dialog: each get() gathers an activity, the image
 * list, the design and an adapter from its four providers and builds a new AttachScreenshotDialog
 * from them.
 */
package app.feedback;

import dagger.internal.Factory;
import javax.inject.Provider;
import ru.ixrenia.sdk.api.network.entities.Design;

public final class AttachDialogFactory implements Factory<AttachScreenshotDialog> {
    public final Provider<android.app.Activity> activityProvider;
    public final Provider<java.util.List<ImageData>> listProvider;
    public final Provider<Design> designProvider;
    public final Provider<ScreenshotAttachAdapter> adapterProvider;

    public AttachDialogFactory(Provider<android.app.Activity> activityProvider, Provider<java.util.List<ImageData>> listProvider, Provider<Design> designProvider, Provider<ScreenshotAttachAdapter> adapterProvider) {
        this.activityProvider = activityProvider;
        this.listProvider = listProvider;
        this.designProvider = designProvider;
        this.adapterProvider = adapterProvider;
    }

    public static AttachDialogFactory create(Provider<android.app.Activity> activityProvider, Provider<java.util.List<ImageData>> listProvider, Provider<Design> designProvider, Provider<ScreenshotAttachAdapter> adapterProvider) {
        return new AttachDialogFactory(activityProvider, listProvider, designProvider, adapterProvider);
    }

    @Override
    public AttachScreenshotDialog get() {
        // Every provider is read on each call, in the order activity, list, design, adapter, so
        // the dialog gets the values those providers give at that moment.
        return new AttachScreenshotDialog(activityProvider.get(), listProvider.get(), designProvider.get(), adapterProvider.get());
    }
}
