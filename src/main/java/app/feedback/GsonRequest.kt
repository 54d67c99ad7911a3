/*
 * Runs a Volley request whose response body is turned into responseType by the SDK's shared Gson,
 * with headers and timeout taken from the SDK configuration. Volley parses on a worker thread and
 * delivers on its delivery thread. Because cancel can race with delivery, lock guards the listener
 * reference, which cancel clears.
 */
package app.feedback

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import java.lang.reflect.Type
import java.nio.charset.Charset
import xyz.zenvenix.feedback.FeedbackSdk

open class GsonRequest<T>(
    method: Int,
    url: String,
    typeOfT: Class<*>,
    private var listener: Response.Listener<T>?,
    errorListener: Response.ErrorListener
) : Request<T>(method, url, errorListener) {

    /**
     * This is a var, so a parameterized Type set here before parsing lets Gson build generic
     * results that a plain Class cannot express.
     */
    var responseType: Type = typeOfT
    private val lock = Any()
    val gson: Gson

    init {
        gson = FeedbackSdk.sdkComponent.gson
        // socketTimeout is multiplied by 1000 because DefaultRetryPolicy takes milliseconds, so 30
        // becomes 30000 ms; zero retries means a single attempt.
        setRetryPolicy(
            DefaultRetryPolicy(
                FeedbackSdk.sdkComponent.config.socketTimeout * 1000,
                0,
                1.0f
            )
        )
    }

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json;charset=utf-8"
        headers["X-SDK-Version"] = "1.4.9"
        return headers
    }

    final override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        var parsed: T? = null
        try {
            if (response != null) {
                val json = String(
                    response.data,
                    Charset.forName(
                        HttpHeaderParser.parseCharset(
                            response.headers, Charsets.UTF_8.name()
                        )
                    )
                )
                parsed = gson.fromJson(json, responseType)
            }
        } catch (e: Exception) {
            // Charset or JSON failures reach errorListener as a ParseError instead of a success.
            return Response.error(ParseError(e))
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response))
    }

    final override fun cancel() {
        super.cancel()
        synchronized(lock) {
            listener = null
        }
    }

    /**
     * The listener is copied under the lock and called outside it, so a cancelled request drops
     * its response without holding the lock during the callback.
     */
    final override fun deliverResponse(response: T) {
        var listener: Response.Listener<T>?
        synchronized(lock) { listener = this.listener }
        listener?.onResponse(response)
    }
}
