/*
 * Single-method callback that receives one submitted string.
 */
package app.feedback;

public interface TextListener {
    void onTextSubmitted(String str);
}
