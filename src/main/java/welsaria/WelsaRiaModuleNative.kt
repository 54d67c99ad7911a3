/*
 * Checks a server for a new bundle and starts downloading it. downloadNewVersion switches to the
 * IO dispatcher and returns at once if bundle.zip already exists in the app's external bundles
 * directory. Otherwise it requests a NewVersionResponse from the update endpoint, sending the
 * normalized client version, the device's ANDROID_ID and a user agent as headers. It then passes
 * the response's bundleFull to a DownloadBundleTask that writes to the same file name. Any failure
 * goes to captureException unless it is a Forbidden response.
 */
package welsaria

import android.app.DownloadManager
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import app.bundle.DownloadBundleTask
import io.ktor.client.HttpClient
import io.ktor.client.features.ResponseException
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.dramenia.code_push.models.NewVersionResponse
import app.version.AppVersion
import java.io.File

class WelsaRiaModuleNative(
  val context: Context,
  val captureException: (Throwable) -> Unit,
  private val versionName: String,
  val host: String,
  val application: String,
) {
  /**
   * The safe cast gives null instead of throwing if the service is not a DownloadManager, so
   * DownloadBundleTask can receive a null manager.
   */
  private val downloadManager = context
    .getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
  private val preferences = context
    .getSharedPreferences("WelsaRia", Context.MODE_PRIVATE)

  suspend fun downloadNewVersion(showNotification: Boolean) {
    withContext(Dispatchers.IO) {
      val file = File(context.getExternalFilesDir("/bundles"), "bundle.zip")
      // No request is made while the file exists, so a bundle left in place stops every later
      // check.
      if (file.exists()) {
        return@withContext
      }

      val updateUrl = "$host/welsaria/v1/update/$application"
      val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

      try {
        val httpClient = HttpClient {
          install(JsonFeature) {
            serializer = KotlinxSerializer()
          }
        }

        // A new client is built on each call, and use closes it after the request, even when the
        // request throws.
        val newVersionResponse = httpClient.use {
          it.get<NewVersionResponse>(updateUrl) {
            headers {
              append(
                "Client-Ver",
                AppVersion.getNormalizedVersion(context)
              )
              append("Anonymous-Id", androidId)
              append("User-Agent", AppVersion.getUserAgent(context))
            }
          }
        }
        // The file name must match the one checked above, or the early return never triggers.
        val downloadTask = DownloadBundleTask(
          context,
          newVersionResponse.bundleFull,
          downloadManager,
          "bundle.zip",
          showNotification,
        )
        downloadTask.start()
      } catch (e: Throwable) {
        // Forbidden responses are not reported
        if ((e as? ResponseException)?.response?.status != HttpStatusCode.Forbidden) {
          captureException(e)
        }
      }
    }
  }
}
