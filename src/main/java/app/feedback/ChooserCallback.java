/*
 * Callback told which ChooserType value the user picked.
 */
package app.feedback;

public interface ChooserCallback {

    void onSelected(ChooserType type);
}
