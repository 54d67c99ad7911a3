/*
 * Provides the component that AppFactory.provideFeedbackComponent returns, asking the module again
 * on each get; a null result makes checkNotNullFromProvides throw.
 */
package app.feedback;
import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class FeedbackComponentFactory implements Factory {

    public final AppFactory module;

    public FeedbackComponentFactory(AppFactory module) {
        this.module = module;
    }

    public static FeedbackComponentFactory create(AppFactory module) {
        return new FeedbackComponentFactory(module);
    }

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(module.provideFeedbackComponent());
    }
}
