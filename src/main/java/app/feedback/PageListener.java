/*
 * Callback pair that is told when a page holding an ImageData is hidden and when it is shown.
 */
package app.feedback;

public interface PageListener {
    void onPageHidden(ImageData screenshotItem);

    void onPageShown(ImageData screenshotItem);
}
