/*
 * Shared WorkManager-prefixed log tag for constraint-tracking messages.
 */
@file:JvmName("ConstraintsLogTag")

package app.work.constraints

import androidx.work.Logger

val TAG: String = Logger.tagWithPrefix("WorkConstraintsTracker")
