// STAND-IN for the analytics client (com.rudderstack.android.sdk:core, which no registry serves
// here), with only the calls AnalyticsModule makes. It sends each identify and track call as JSON
// over HTTP, one after another on its own thread, to the data plane: POST <dataPlaneUrl>/v1/identify
// and /v1/track, with Basic auth "<writeKey>:". After identify, track calls carry that userId.
package com.rudderstack.android.sdk.core

import android.content.Context
import android.util.Base64
import com.facebook.react.bridge.ReadableMap
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.Executors
import org.json.JSONObject

class RudderClient private constructor(
    private val writeKey: String,
    private val config: RudderConfig,
    private val anonymousId: String
) {
    private val sender = Executors.newSingleThreadExecutor()
    private val sessionId = System.currentTimeMillis() / 1000
    @Volatile private var userId: String? = null

    /** [option] is passed as null: no call options are kept here. */
    fun identify(userId: String, traits: ReadableMap?, @Suppress("UNUSED_PARAMETER") option: Any?) {
        this.userId = userId
        send("identify", JSONObject().put("traits", JSONObject(traits?.toHashMap() ?: emptyMap<String, Any?>())))
    }

    fun track(event: String, property: RudderProperty?) {
        send("track", JSONObject().put("event", event).put("properties", JSONObject(property?.map ?: emptyMap<String, Any?>())))
    }

    private fun send(type: String, message: JSONObject) {
        message.put("type", type).put("messageId", UUID.randomUUID().toString())
            .put("anonymousId", anonymousId).put("userId", userId).put("originalTimestamp", now())
        if (config.autoSessionTracking) message.put("context", JSONObject().put("sessionId", sessionId))
        val auth = Base64.encodeToString("$writeKey:".toByteArray(), Base64.NO_WRAP)
        sender.execute {
            try {
                val connection = URL("${config.dataPlaneUrl.trimEnd('/')}/v1/$type").openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.setRequestProperty("Authorization", "Basic $auth")
                connection.outputStream.use { it.write(message.toString().toByteArray()) }
                connection.inputStream.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    companion object {
        /** A client for [writeKey]; the anonymous id stays the device's, kept in its preferences. */
        fun getInstance(context: Context, writeKey: String, config: RudderConfig): RudderClient {
            val prefs = context.getSharedPreferences("rudder_client", Context.MODE_PRIVATE)
            val anonymousId = prefs.getString("anonymousId", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("anonymousId", it).apply() }
            return RudderClient(writeKey, config, anonymousId)
        }
    }
}
