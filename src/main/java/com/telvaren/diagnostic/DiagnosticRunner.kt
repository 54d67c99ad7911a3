/*
 * Runs one diagnostic pass off the main thread and hands the result to a headless JS task. run
 * starts a thread that calls fetch, which makes three GETs in a fixed order and packs the decoded
 * answers into a Bundle. A 401 on any of them stops the rest and starts the refresh-token task
 * instead, while any other failure is only logged. Whichever intent is built, the service is
 * started and a wake lock is taken for the headless task.
 */
package com.telvaren.diagnostic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.facebook.react.HeadlessJsTaskService
import com.telvaren.app.R
import com.telvaren.core.auth.AuthProvider
import com.telvaren.core.services.ServiceLocator
import com.telvaren.diagnostic.common.model.DiagnosticType
import com.telvaren.diagnostic.network.model.AppVersion
import com.telvaren.diagnostic.network.model.DiagnosticInfo
import com.telvaren.diagnostic.network.model.SelfService
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.serialization.json.Json

/**
 * The background diagnostics: asks the server (res/values/diagnostic.xml) for its time, the latest
 * app version and the self-service status, and hands the answers to JS (HeadlessDiagnosticTask).
 * When the server refuses the sign-in's token, JS is asked to refresh it (HeadlessRefreshTokenTask).
 */
object DiagnosticRunner {
    private const val TAG = "DiagnosticRunner"
    /**
     * ignoreUnknownKeys lets the server add fields without breaking the decoding of the three
     * models.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * An IOException, so fetch reports a 401 the same way as other HTTP failures, yet run can tell
     * it apart and branch on it.
     */
    private class Unauthorized : IOException("401")

    /** Runs on a thread of its own: receivers, services and workers call it from the main thread. */
    fun run(context: Context, type: DiagnosticType) {
        /**
         * The thread uses the application context, which outlives the caller's receiver, service
         * or worker context.
         */
        val appContext = context.applicationContext
        thread(name = TAG) {
            // Catch order matters: Unauthorized is also an Exception, so it must be matched first,
            // or a 401 would only be logged.
            val task = try {
                Intent(appContext, HeadlessDiagnosticTask::class.java)
                    .putExtra(HeadlessDiagnosticTask.BUNDLE_KEY, fetch(appContext, type))
            } catch (e: Unauthorized) {
                Intent(appContext, HeadlessRefreshTokenTask::class.java)
                    .putExtra(HeadlessRefreshTokenTask.BUNDLE_KEY, Bundle().apply { putInt("status", HttpURLConnection.HTTP_UNAUTHORIZED) })
            } catch (e: Exception) {
                Log.w(TAG, "diagnostic failed", e)
                // On any other failure no task starts and no wake lock is taken.
                return@thread
            }
            appContext.startService(task)
            // Keeps the device awake for the headless task started just above.
            HeadlessJsTaskService.acquireWakeLockNow(appContext)
        }
    }

    private fun fetch(context: Context, type: DiagnosticType): Bundle {
        // A system property overrides the host from resources; each path string is appended as it
        // is, so host and path must join with exactly one slash.
        val host = System.getProperty("diagnostic.host") ?: context.getString(R.string.diagnostic_host)
        // the sign-in's token, where the app has signed in
        val token = runCatching { ServiceLocator.get(AuthProvider::class).getAccessToken() }.getOrNull()
        fun get(path: Int): String {
            val connection = URL(host + context.getString(path)).openConnection() as HttpURLConnection
            // Without a token the request goes out with no Authorization header at all.
            token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            // Reading responseCode sends the request; the else branch reads it again only to build
            // the message.
            when (connection.responseCode) {
                HttpURLConnection.HTTP_OK -> return connection.inputStream.use { it.readBytes().decodeToString() }
                HttpURLConnection.HTTP_UNAUTHORIZED -> throw Unauthorized()
                else -> throw IOException("${connection.url}: HTTP ${connection.responseCode}")
            }
        }
        // The three calls run in order, so a failure in an earlier one skips the later ones and no
        // partial bundle is built.
        val info = json.decodeFromString<DiagnosticInfo>(get(R.string.diagnostic_time_path))
        val version = json.decodeFromString<AppVersion>(get(R.string.diagnostic_app_version_path)).data.attributes
        val selfService = json.decodeFromString<SelfService>(get(R.string.diagnostic_self_service_path))
        return Bundle().apply {
            putString("type", type.name)
            putString("currentTime", info.data.attributes.currentTime)
            // Nested, so JS gets appVersion as one object with major, changelog, importance and
            // downloadUrl.
            putBundle("appVersion", Bundle().apply {
                putInt("major", version.major)
                putString("changelog", version.changelog)
                putString("importance", version.importance)
                putString("downloadUrl", version.downloadUrl)
            })
            putString("selfServiceStatus", selfService.status)
        }
    }
}
