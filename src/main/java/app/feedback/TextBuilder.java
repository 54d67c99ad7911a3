/*
 * Returns a new StringBuilder already holding str, ready for chained appends; a null str becomes
 * the text null.
 */
package app.feedback;

public final class TextBuilder {
    public static StringBuilder of(String str) {
        return new StringBuilder().append(str);
    }
}
