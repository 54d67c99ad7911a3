/*
 * Robolectric tests of the FileLoader module: download fetches a URL through the system
 * DownloadManager into the app's external cache and resolves with the download's content URI,
 * while open starts a viewer for a URI. A local FileServer serves files from a temporary folder
 * and records each request's headers. host.completeDownloads finishes the queued downloads so the
 * open promise settles, and its outcome appears as the last out line.
 */
package com.telvaren.fileloader

import com.telvaren.app.example.completeDownloads
import android.app.DownloadManager
import android.content.Intent
import com.telvaren.app.example.Host
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.servers.FileServer

@RunWith(RobolectricTestRunner::class)
class FileLoaderTest {
  @get:Rule val folder = TemporaryFolder()
  private val out = mutableListOf<String>()
  private val host = Host(out = { out += it }).start()

  @Test
  fun downloadFetchesIntoTheCacheAndResolvesWithItsContentUri() {
    val bytes = byteArrayOf(37, 80, 68, 70, 10)
    folder.newFile("report.pdf").writeBytes(bytes)
    FileServer(folder.root).use { server ->
      val args = Host.parseArgs("""{"url": "${server.url}/report.pdf", "httpHeaders": {"Authorization": "Bearer t"}}""")
      // With timeoutMs = 0 the call does not wait for the outcome, which is read from out after
      // completeDownloads.
      host.call("FileLoader", "download", args, timeoutMs = 0)
      host.completeDownloads(0)
      // Download id 0 gives this URI; the slashes are escaped in the JSON the host writes.
      assertEquals("""resolve "content:\/\/downloads\/all_downloads\/0"""", out.last())
      assertArrayEquals(bytes, File(host.app.externalCacheDir, "report.pdf").readBytes())
      // The httpHeaders from the arguments go out with the download request.
      assertEquals("Bearer t", server.requests.single().second["Authorization"])
    }
  }

  @Test
  fun aDownloadThatFailsRejects() {
    FileServer(folder.root).use { server ->
      host.call("FileLoader", "download", Host.parseArgs("""{"url": "${server.url}/missing.pdf"}"""), timeoutMs = 0)
      host.completeDownloads(0)
      // The server has no such file, so the download fails and the promise rejects with
      // download_failed.
      assertEquals("reject download_failed The download failed", out.last())
    }
  }

  @Test
  fun aSecondDownloadWhileOneIsPendingRejectsAndTheFirstResolves() {
    folder.newFile("a.txt").writeText("a")
    FileServer(folder.root).use { server ->
      host.call("FileLoader", "download", Host.parseArgs("""{"url": "${server.url}/a.txt"}"""), timeoutMs = 0)
      // the system's DownloadManager holds the first request as pending
      shadowOf(shadowOf(host.app.getSystemService(DownloadManager::class.java)).getRequest(0)).status = DownloadManager.STATUS_PENDING
      // The second call rejects at once, while the first keeps its promise and resolves once it
      // completes.
      assertEquals(
        "reject download_busy A download is already pending or running",
        host.call("FileLoader", "download", Host.parseArgs("""{"url": "${server.url}/a.txt"}"""), timeoutMs = 0)
      )
      host.completeDownloads(0)
      assertEquals("""resolve "content:\/\/downloads\/all_downloads\/0"""", out.last())
    }
  }

  @Test
  fun openStartsAViewerForTheUri() {
    // open resolves as soon as the viewer intent is started.
    assertEquals("resolve \"success\"", host.call("FileLoader", "open", listOf("content://downloads/all_downloads/0")))
    val started = shadowOf(host.app).nextStartedActivity
    assertEquals(Intent.ACTION_VIEW, started.action)
    assertEquals("content://downloads/all_downloads/0", started.dataString)
  }
}
