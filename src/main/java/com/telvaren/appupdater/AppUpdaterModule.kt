/*
 * Exposes Google Play in-app updates to React Native JavaScript as the module "AppUpdater": it
 * checks availability, starts a flexible update, tracks the download and completes it or installs
 * a given APK. download keeps its promise in downloadPromise. onActivityResult receives the flow
 * result because the module registers itself as an activity listener at construction. It then
 * either settles that promise or registers an InstallStateUpdatedListener that settles it when the
 * download ends. The listener reference is kept so it can be unregistered before replacement,
 * before completing and on host destroy.
 */
package com.telvaren.appupdater

import android.app.Activity
import android.content.Intent

import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.LifecycleEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability

import installer.ApkInstaller

class AppUpdaterModule(
    reactContext: ReactApplicationContext
) : ReactContextBaseJavaModule(reactContext), ActivityEventListener, LifecycleEventListener {

    companion object {
        private const val UPDATE_REQUEST_CODE = 501
        private const val COMPLETE_UPDATE_EVENT = "onUpdateDownloaded"
    }

    /**
     * Created on first use, without locking.
     */
    private val appUpdateManager: AppUpdateManager by lazy(LazyThreadSafetyMode.NONE) {
        AppUpdateManagerFactory.create(reactApplicationContext)
    }
    /**
     * Set by download. It is resolved and cleared by onActivityResult or by the install listener,
     * so each flow settles it at most once.
     */
    private var downloadPromise: Promise? = null
    private var installListener: InstallStateUpdatedListener? = null

    init {
        reactContext.addActivityEventListener(this)
        reactContext.addLifecycleEventListener(this)
    }

    override fun getName() = "AppUpdater"

    override fun getConstants(): MutableMap<String, Any> {
        return mutableMapOf("flavor" to "gms")
    }

    @ReactMethod
    fun checkUpdateAvailability(promise: Promise) {
        // Resolves true only for UPDATE_AVAILABLE. A failed info lookup resolves false instead of
        // rejecting.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(CheckUpdateCallback(promise))
            .addOnFailureListener { promise.resolve(false) }
    }

    @ReactMethod
    fun download(promise: Promise) {
        appUpdateManager.appUpdateInfo.run {
            addOnSuccessListener(object : (AppUpdateInfo) -> Unit {
                override fun invoke(info: AppUpdateInfo) {
                    startUpdateFlow(info)
                }

                fun startUpdateFlow(info: AppUpdateInfo) {
                    val activity = reactApplicationContext.currentActivity
                    // With no available update or no current activity, no flow starts and the
                    // promise resolves false.
                    if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && activity != null) {
                        downloadPromise = promise
                        // The outcome returns through onActivityResult under UPDATE_REQUEST_CODE.
                        appUpdateManager.startUpdateFlowForResult(
                            info,
                            activity,
                            AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE),
                            UPDATE_REQUEST_CODE
                        )
                    } else {
                        promise.resolve(false)
                    }
                }
            })
            // Unlike checkUpdateAvailability, a failed info lookup here rejects the promise.
            addOnFailureListener(promise::reject)
        }
    }

    // Without a source the downloaded update is completed, otherwise the given one is installed
    @ReactMethod
    fun install(apkPath: String?) {
        if (apkPath == null) {
            // Stops tracking download progress before the downloaded update is completed.
            installListener?.let(appUpdateManager::unregisterListener)
            appUpdateManager.completeUpdate()
        } else {
            ApkInstaller.install(reactApplicationContext, apkPath)
        }
    }

    private fun sendUpdateDownloadedEvent() {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(COMPLETE_UPDATE_EVENT, null)
    }

    /**
     * Each return to the foreground re-checks the status, so JavaScript hears about a download
     * that finished while the app was away.
     */
    override fun onHostResume() {
        appUpdateManager.appUpdateInfo.addOnSuccessListener(object : (AppUpdateInfo) -> Unit {
            override fun invoke(info: AppUpdateInfo) {
                onInstallStateChanged(info)
            }

            fun onInstallStateChanged(info: AppUpdateInfo) {
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    sendUpdateDownloadedEvent()
                }
            }
        })
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Results carrying other request codes are ignored.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val listener = InstallStateUpdatedListener {
                    // Progress statuses other than DOWNLOADED, FAILED and CANCELED leave the
                    // promise pending.
                    if (it.installStatus() == InstallStatus.DOWNLOADED) {
                        sendUpdateDownloadedEvent()
                        downloadPromise?.resolve(true)
                        downloadPromise = null
                    } else if (it.installStatus() == InstallStatus.FAILED || it.installStatus() == InstallStatus.CANCELED) {
                        downloadPromise?.resolve(false)
                        downloadPromise = null
                    }
                }
                // Unregisters the previous listener so repeated flows do not stack listeners.
                installListener?.let(appUpdateManager::unregisterListener)
                appUpdateManager.registerListener(listener)
                installListener = listener
            } else {
                // Any non-OK result, such as a dismissed update dialog, resolves false.
                downloadPromise?.resolve(false)
                downloadPromise = null
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
    }

    override fun onHostPause() {
    }

    override fun onHostDestroy() {
        // Drops the pending promise without settling it.
        installListener?.let(appUpdateManager::unregisterListener)
        downloadPromise = null
    }
}
