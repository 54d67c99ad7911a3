/*
 * Picks named-group support from the Android SDK level and looks up a regex group by name on a
 * java.util.regex Matcher, returning its text and index range.
 */
package sybenor

import regexbase.RegexBridgeBase
import groupsupport.GroupSupport
import namedgroups.NamedGroupSupportApi34
import java.util.regex.MatchResult
import java.util.regex.Matcher
import kotlin.jvm.JvmField
import kotlin.text.MatchGroup

open class RegexMatchBridge : RegexBridgeBase() {

    // SDK level read reflectively; null when it is unavailable or not positive
    private object SdkVersion {
        @JvmField
        val sdkInt: Int? =
            runCatching {
                val buildClass = Class.forName("android.os.Build\$VERSION")
                val field = buildClass.getField("SDK_INT")
                (field.get(null) as? Int)
            }.getOrNull()?.takeIf { it > 0 }
    }

    // An unknown SDK level counts as new enough
    private fun isSdkAtLeast(level: Int): Boolean =
        SdkVersion.sdkInt?.let { it >= level } ?: true

    /**
     * Level 34 or an unknown level picks NamedGroupSupportApi34; older levels use the base class
     * choice.
     */
    override fun groupSupport(): GroupSupport =
        if (isSdkAtLeast(34)) NamedGroupSupportApi34() else super.groupSupport()

    override fun findNamedGroup(matchResult: MatchResult, name: String): MatchGroup? {
        // Only a Matcher offers lookup by name, so other MatchResult types are rejected.
        val matcher = matchResult as? Matcher
        if (matcher == null) {
            throw UnsupportedOperationException(
                "Retrieving groups by name is not supported on this platform.")
        }

        // end is exclusive, hence the -1. A group that took no part in the match gives -1 for
        // start and end, so the range is -1..-2 and null is returned.
        val range = IntRange(matcher.start(name), matcher.end(name) - 1)
        return if (range.first >= 0) {
            MatchGroup(matcher.group(name), range)
        } else null
    }
}
