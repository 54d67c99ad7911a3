/*
 * Queues a download of a bundle archive through the system DownloadManager into the app's external
 * bundles directory. It returns true once the request is queued, not when the file arrives.
 */
package app.bundle

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import q1.ContextTask
import java.io.File

class DownloadBundleTask(
    context: Context,
    private var downloadUrl: String,
    private val downloadManager: DownloadManager?,
    private val fileName: String,
    private val showNotification: Boolean
) : ContextTask<Boolean>(context) {
    override fun run(): Boolean {
        // getExternalFilesDir returns null when external storage is unavailable, which gives false
        // here.
        val directory = getContext().getExternalFilesDir("bundles") ?: return false

        if (!directory.exists())
            directory.mkdir()

        val bundleFile = File(directory, fileName)

        // Remove a previous file with the same name before downloading.
        if (bundleFile.exists())
            bundleFile.delete()

        // The notification shows progress and completion only when showNotification is set.
        // Otherwise the download is hidden.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle("Загрузка обновления")
            .setDescription("Загрузка обновления приложения Shopper")
            .setNotificationVisibility(
                if (showNotification)
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED
                else
                    DownloadManager.Request.VISIBILITY_HIDDEN
            )
            .setDestinationUri(Uri.fromFile(bundleFile))

        runCatching {
            // A null manager or an exception thrown by enqueue both give false.
            downloadManager?.enqueue(request) ?: return false
        }.onFailure {
            return false
        }

        return true
    }
}
