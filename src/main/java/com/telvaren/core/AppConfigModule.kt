/*
 * Makes an app configuration available to React Native as this module's constants. Each time
 * getConstants is called, it looks in the current activity's intent for a "launchArgs" bundle and
 * reads its "appConfig" string as JSON. That JSON is turned into nested maps and written to
 * AppConfigStore. The method then returns whatever the store holds, so JavaScript always sees the
 * store's contents rather than the freshly parsed map.
 */
package com.telvaren.core

import android.content.Intent
import android.os.Bundle
import appconfig.AppConfigStore
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class AppConfigModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JavaScript code reaches this module under this name.
     */
    override fun getName(): String {
        return "AppConfig"
    }

    override fun getConstants(): Map<String, Map<String, Any>> {
        // A config passed in the launch arguments replaces the stored one
        val intent: Intent? = reactApplicationContext.currentActivity?.intent
        val launchArgs: Bundle? = intent?.getBundleExtra("launchArgs")
        if (launchArgs != null) {
            // A config that is not valid JSON is not stored; the stored one stays
            try {
                // If the bundle has no "appConfig" key, getString gives null, the let block is
                // skipped and nothing is stored.
                launchArgs.getString("appConfig")
                    ?.let { storeConfig(toConfigMap(JSONObject(it))) }
            } catch (e: JSONException) {
            }
        }

        // The store is read after any write, so a launch config parsed above is already visible in
        // this same call.
        return AppConfigStore.getConfig()
    }

    companion object {
        @Throws(JSONException::class)
        private fun toConfigMap(jsonObject: JSONObject): HashMap<String, Map<String, Any>> {
            var map: HashMap<String, Map<String, Any>> = HashMap()
            // When the NULL sentinel is passed, the empty map is returned instead.
            if (jsonObject !== JSONObject.NULL) {
                map = toNestedMap(jsonObject) as HashMap<String, Map<String, Any>>
            }
            return map
        }

        @Throws(JSONException::class)
        private fun toNestedMap(jsonObject: JSONObject): HashMap<String, Any> {
            val map: HashMap<String, Any> = HashMap()
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                val value: Any = jsonObject.get(key)
                map[key] = if (value is JSONObject) {
                    toNestedMap(value)
                } else {
                    value
                }
            }
            return map
        }

        /**
         * Hands the whole parsed map to AppConfigStore.setConfig in one call.
         */
        fun storeConfig(newConfig: HashMap<String, Map<String, Any>>) {
            AppConfigStore.setConfig(newConfig)
        }
    }
}
