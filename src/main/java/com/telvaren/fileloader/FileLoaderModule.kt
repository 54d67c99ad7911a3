/*
 * Downloads a URL into the app's external cache through the system DownloadManager, and opens
 * content URIs in another app, for a React Native module named FileLoader. download stores the
 * caller's promise, derives a file name from the URL and hands off to startDownload, which
 * registers onCompleteReceiver and enqueues the request. The receiver later settles that promise
 * and clears it. Only one promise is held, so download and startDownload both first ask
 * checkDownloadQueue whether a download is still paused, pending or running.
 */
package com.telvaren.fileloader

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.webkit.MimeTypeMap
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.PermissionListener

class FileLoaderModule(reactContext: ReactApplicationContext) :
  ReactContextBaseJavaModule(reactContext), PermissionListener {

  companion object {
    private const val FILE_URL_KEY = "url"
    private const val HEADERS_KEY = "httpHeaders"
    private const val PERMISSION_REQUEST_CODE = 150
  }

  /**
   * Holds the promise of the download in progress; download sets it, and onCompleteReceiver
   * settles and nulls it.
   */
  private var promise: Promise? = null
  private var requestCallback: Callback? = null

  override fun getName(): String {
    return "FileLoader"
  }

  override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
  ): Boolean {
    // Passes the raw grant results to the stored callback once and then drops it, so a later
    // permission result is not delivered to it again; returning true marks the result as handled.
    requestCallback?.invoke(grantResults)
    requestCallback = null
    return true
  }

  @ReactMethod
  fun download(data: ReadableMap, promise: Promise) {
    // One download at a time: the pending one keeps its promise, this call is rejected.
    if (!checkDownloadQueue(downloadManager(reactApplicationContext))) {
      return promise.reject("download_busy", "A download is already pending or running")
    }
    this.promise = promise
    val headers = data.getMap(HEADERS_KEY)?.toHashMap()
    val url = data.getString(FILE_URL_KEY) ?: ""
    val urlParts = url.split("/")
    var fileName = urlParts.last()
    if (fileName.isEmpty()) {
      fileName = urlParts[urlParts.size - 2]
    }

    startDownload(url, fileName, headers)
  }

  @ReactMethod
  fun open(contentUri: String, promise: Promise) {
    val uri = Uri.parse(contentUri)
    val mime = MimeTypeMap.getSingleton()
    // The extension comes from the URI path, so "/files/report.pdf" gives "pdf", which MimeTypeMap
    // maps to "application/pdf"; only the pre-N branch uses this type.
    val extension = MimeTypeMap.getFileExtensionFromUrl(uri.path)
    val mimeType = mime.getMimeTypeFromExtension(extension)

    val intent =
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Intent(Intent.ACTION_VIEW).apply {
          addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          setData(uri)
        }
      } else {
        Intent(Intent.ACTION_VIEW).apply {
          addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
          setDataAndType(uri, mimeType)
        }
      }

    try {
      reactApplicationContext.startActivity(intent)
      // Resolving here means only that an activity was started, not that the file was opened.
      promise.resolve("success")
    } catch (e: ActivityNotFoundException) {
      promise.reject(e)
    }
  }

  private fun startDownload(
    url: String,
    fileName: String,
    headers: HashMap<String, Any>?,
  ) {
    val downloadManager = downloadManager(reactApplicationContext)

    if (checkDownloadQueue(downloadManager)) {
      val request =
        DownloadManager.Request(Uri.parse(url))
          .setTitle(fileName)
          .setDestinationUri(
            Uri.withAppendedPath(
              Uri.fromFile(reactApplicationContext.externalCacheDir),
              fileName,
            )
          )
          .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

      // Header values arrive from JavaScript as arbitrary objects and are sent in their toString()
      // form.
      if (headers != null) {
        for ((key, value) in headers) {
          request.addRequestHeader(key, value.toString())
        }
      }

      // From Android 13 on, the export flag is passed explicitly when registering at runtime,
      // because the completion broadcast comes from the system download service.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        reactApplicationContext.registerReceiver(
          onCompleteReceiver,
          IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
          Context.RECEIVER_EXPORTED,
        )
      } else {
        reactApplicationContext.registerReceiver(
          onCompleteReceiver,
          IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
        )
      }

      // The receiver is registered before enqueueing, so it is already listening when the
      // completion broadcast arrives.
      downloadManager.enqueue(request)
    }
  }

  private val onCompleteReceiver: BroadcastReceiver =
    object : BroadcastReceiver() {
      override fun onReceive(context: Context, intent: Intent) {
        // The completion broadcast carries the finished download's id, and the status is then
        // looked up for that id alone.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        val isDownloadSuccessful = getDownloadStatus(downloadManager(reactContext), id) == DownloadManager.STATUS_SUCCESSFUL

        if (isDownloadSuccessful) {
          val uri =
            downloadManager(reactContext)
              .getUriForDownloadedFile(id)
          // getUriForDownloadedFile can return null, and in that case the promise resolves with
          // null rather than rejecting.
          promise?.resolve(uri?.toString())
        } else {
          promise?.reject("download_failed", "The download failed")
        }

        // Clearing the promise and unregistering makes each registration in startDownload serve
        // exactly one completion.
        promise = null
        context.unregisterReceiver(this)
      }
    }

  private fun getDownloadStatus(downloadManager: DownloadManager, id: Long? = null): Int? {
    val query = DownloadManager.Query()
    // Without an id, the query spans every download the manager returns, and only the first row's
    // status is read.
    id?.let { query.setFilterById(it) }
    // OR-ing all five status flags makes the filter match rows in any of these five states.
    query.setFilterByStatus(
      DownloadManager.STATUS_SUCCESSFUL or
        DownloadManager.STATUS_FAILED or
        DownloadManager.STATUS_PAUSED or
        DownloadManager.STATUS_PENDING or
        DownloadManager.STATUS_RUNNING
    )
    val cursor = downloadManager.query(query)

    return cursor.use {
      // An empty result yields null, which checkDownloadQueue treats like a finished download.
      if (cursor.moveToFirst()) {
        val statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
        cursor.getInt(statusIndex)
      } else {
        null
      }
    }
  }

  private fun checkDownloadQueue(downloadManager: DownloadManager): Boolean {
    // Returns false while the first queried download is paused, pending or running; a successful
    // or failed download, or none at all, lets a new one start.
    return when (getDownloadStatus(downloadManager)) {
      DownloadManager.STATUS_PAUSED -> false
      DownloadManager.STATUS_PENDING -> false
      DownloadManager.STATUS_RUNNING -> false
      else -> true
    }
  }

  private fun downloadManager(context: Context): DownloadManager {
    return context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
  }
}
