/*
 * Builds request URLs for the feedback API by joining a base URL, chosen once at construction, to
 * an endpoint path whose placeholders are filled in. urlFor always pre-fills the version
 * placeholder, and callers can add more parameters before calling toUrl.
 */
package app.feedback

import android.content.Context
import com.telvaren.app.R

class ApiConfig(applicationContext: Context,
                         sdkSettings: SdkSettings) {

    /**
     * An empty decrypted dedicated URL falls back to the string resource (or where a run points
     * it: -Dux_api_url=URL).
     */
    private var baseUrl: String = DataDecryptor.decrypt(sdkSettings.apiUrlDedicated)
        .let { if (it.isEmpty()) System.getProperty("ux_api_url") ?: applicationContext.getString(R.string.ux_api_url) else it }
    private var apiVersion: String = applicationContext.getString(R.string.ux_api_ver)

    fun getBaseUrl() = baseUrl

    /**
     * Returns a new builder on each call, so parameters added for one request do not carry over
     * into the next.
     */
    fun urlFor(path: ApiEndpoint): UrlBuilder = UrlBuilder(baseUrl, path)
        .apply { addParam("{apiVersion}", this@ApiConfig.apiVersion) }


    class UrlBuilder(
        private val baseURL: String,
        private val path: ApiEndpoint
    ) {
        private val params: LinkedHashMap<String, String> = LinkedHashMap()

        fun addParam(paramName: String, paramValue: String): UrlBuilder {
            try {
                params[paramName] = paramValue
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return this
        }

        fun toUrl(): String {
            var currentPath = path.getPath()
            // Parameters are applied in insertion order, and each replaces only the first
            // case-insensitive match of its name. For path "/{apiVersion}/forms" and version "v2",
            // the result is baseUrl + "/v2/forms".
            params.forEach { (name, value) ->
                currentPath = currentPath.replaceFirst(name, value, true)
            }
            return baseURL + currentPath
        }
    }
}
