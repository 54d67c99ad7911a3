/*
 * Serves as the success callback for checkUpdateAvailability: it resolves the promise true only
 * when Play reports UPDATE_AVAILABLE, and false for every other availability state.
 */
package com.telvaren.appupdater

import com.facebook.react.bridge.Promise

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability

internal class CheckUpdateCallback(
    private val promise: Promise
) : (AppUpdateInfo) -> Unit {
    override operator fun invoke(info: AppUpdateInfo) = resolveAvailability(info)

    private fun resolveAvailability(info: AppUpdateInfo) {
        promise.resolve(info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE)
    }
}
