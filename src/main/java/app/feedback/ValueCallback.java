/*
 * Receives an int value; RatingWidgetFactory passes one to each RatingWidget.
 */
package app.feedback;

public interface ValueCallback {

    void onValue(int value);
}
