package app.feedback;

/**
 * Two abstract methods, so it cannot be written as a lambda.
 */
public interface PageListener {
    void onPageHidden(ScreenshotItem screenshotItem);

    void onPageShown(ScreenshotItem screenshotItem);
}
