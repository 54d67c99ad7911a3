/*
 * Dagger factory that produces a new PageNavigator on each get() from five providers: campaign,
 * page cursor, page result listener, an RxJava CompositeDisposable and the current-activity
 * holder. Each call asks every provider once, in constructor order. The scoping of those providers
 * decides whether navigators share a cursor or a disposable.
 */
package app.feedback;
import dagger.internal.Factory;

import javax.inject.Provider;

import ru.ixrenia.sdk.api.network.entities.Campaign;

public final class HeaderFactory implements Factory {

    public final Provider<Campaign> campaignProvider;

    public final Provider<PageCursor> pageCursorProvider;

    public final Provider<PageResultListener> listenerProvider;

    /**
     * Passed straight to PageNavigator; whether several navigators share one container depends on
     * this provider's scope.
     */
    public final Provider<io.reactivex.rxjava3.disposables.CompositeDisposable> disposableProvider;

    public final Provider<CurrentActivityHolder> trackerProvider;

    /**
     * Only campaignProvider is typed Factory; the rest are raw, so their value types go unchecked
     * until get() hands them on.
     */
    public HeaderFactory(
            Factory campaignProvider,
            Provider pageCursorProvider,
            Provider listenerProvider,
            Provider disposableProvider,
            Provider trackerProvider
    ) {
        this.campaignProvider = campaignProvider;
        this.pageCursorProvider = pageCursorProvider;
        this.listenerProvider = listenerProvider;
        this.disposableProvider = disposableProvider;
        this.trackerProvider = trackerProvider;
    }

    /**
     * Static counterpart of the constructor with the same parameter order.
     */
    public static HeaderFactory create(
            Factory campaignProvider,
            Provider pageCursorProvider,
            Provider listenerProvider,
            Provider disposableProvider,
            Provider trackerProvider
    ) {
        return new HeaderFactory(
                campaignProvider,
                pageCursorProvider,
                listenerProvider,
                disposableProvider,
                trackerProvider
        );
    }

    @Override
    public final Object get() {
        // A provider that throws stops construction before the later providers are queried.
        return new PageNavigator(
                campaignProvider.get(),
                pageCursorProvider.get(),
                listenerProvider.get(),
                disposableProvider.get(),
                trackerProvider.get()
        );
    }
}
