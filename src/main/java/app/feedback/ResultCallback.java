package app.feedback;

/**
 * Single-method callback, so it can be given as a lambda.
 */
public interface ResultCallback {

    void inject(ScreenshotButton tool);
}
