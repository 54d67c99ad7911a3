/*
 * Posts a batch of stored locations as one JSON array to the URL from the locator config and
 * reports the outcome to the SyncListener. The call runs asynchronously on OkHttp's thread, and
 * only one request is in flight at a time because of the syncing flag.
 */
package com.telvaren.locator.data.rest

import android.content.Context
import app.geolocation.api.LocatorConfigHolder
import sync.SyncListener
import app.geolocation.api.LocatorLogger
import appconfig.AppConfigStore
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers.Companion.toHeaders
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class LocationSyncer(private val context: Context, private val syncListener: SyncListener) {

  /**
   * Set before the request is sent and cleared in both callbacks, which run on OkHttp's thread.
   */
  @Volatile
  private var syncing = false

  /**
   * Built on first use; the non-thread-safe lazy mode is only read inside the synchronized
   * syncLocations.
   */
  private val client: OkHttpClient by lazy(LazyThreadSafetyMode.NONE) {
    if (AppConfigStore.isDebugEnabled()) {
      OkHttpClient.Builder().also {
        val interceptor = HttpLoggingInterceptor()
        // In debug builds, full request and response bodies and headers are logged.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        it.addInterceptor(interceptor)
      }.build()
    } else {
      OkHttpClient()
    }
  }

  /**
   * Synchronized so that checking and setting the syncing flag cannot interleave between two
   * callers.
   */
  @Synchronized
  fun syncLocations(locations: List<ServerLocation>) {
    // A call made while a request is in flight sends nothing and fires no listener callback, so
    // the caller must retry those locations later.
    if (syncing) return

    LocatorLogger.logDebug("LocationServer start sync ${locations.size} locations")

    val backgroundConfig = LocatorConfigHolder.getConfig(context)
    // With no configured headers, the request carries none of its own.
    val headers = backgroundConfig.getHttpHeaders() ?: mutableMapOf()
    // With no configured URL (null or empty), no request is built and no listener callback fires.
    val request = backgroundConfig.getUrl()?.takeIf { it.isNotEmpty() }?.let {
      Request.Builder()
        .url(it)
        .headers(headers.toHeaders())
        .post(ServerLocation.encodeList(locations).toRequestBody("application/json".toMediaType()))
        .build()
    }
    request?.let {
      // Set before enqueueing so that a call arriving during the request returns at the check
      // above.
      syncing = true
      client.newCall(request).enqueue(object : Callback {
        override fun onFailure(call: Call, e: IOException) {
          syncing = false
          LocatorLogger.logError("LocationServer failed call ${e.message}", e)
          syncListener.onHttpRequestFailed()
        }

        override fun onResponse(call: Call, response: Response) {
          syncing = false
          // Only the status is read: closing the body frees its connection.
          response.close()
          LocatorLogger.logDebug("LocationServer success call with code ${response.code}")
          // A 401 gets its own callback; other non-2xx codes, e.g. 500, go to onHttpRequestFailed,
          // while any 2xx such as 204 counts as success.
          if (response.code == 401) {
            syncListener.onAuthTokenExpired()
          } else if (response.isSuccessful) {
            // Reports the local row ids, not server ids, so the listener can match the synced
            // rows.
            syncListener.onLocationsSynced(locations.map { it.id })
          } else {
            syncListener.onHttpRequestFailed()
          }
        }
      })
    }
  }
}
