/*
 * Names the two push providers; each value is the string written into a token's platform field.
 */
package app.messaging

enum class PlatformType(val value: String) {
    FIREBASE("firebase"),
    HUAWEI("huawei");
}
