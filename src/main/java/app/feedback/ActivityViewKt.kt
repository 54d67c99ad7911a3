/*
 * Tells whether an activity's window root view and all its ancestors are visible.
 */
package app.feedback

import android.app.Activity

fun Activity.isRootViewShown() = window.decorView.rootView.isShown
