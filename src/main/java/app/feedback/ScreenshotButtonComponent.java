/*
 * Injector contract: inject() fills the dependencies of a given ScreenshotButton.
 */
package app.feedback;

public interface ScreenshotButtonComponent {

    void inject(ScreenshotButton button);
}
