/*
 * Single no-argument callback; StringArrayFieldAction implements it to push checkbox selections.
 */
package app.feedback;

public interface Action {
    void run();
}
