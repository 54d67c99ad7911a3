package app.work

import android.os.PowerManager
import java.util.WeakHashMap

// Weakly keyed map from wake locks to their tags.
internal object WakeLockTags {
    /**
     * Weak keys let a wake lock be collected while it still has a tag.
     */
    val wakeLockTags = WeakHashMap<PowerManager.WakeLock, String>()
}
