/*
 * Lists the two choices that ChooserCallback.onSelected can receive.
 */
package app.feedback;

public enum ChooserType {
    TYPE_ATTACH,
    TYPE_TAKE
}
