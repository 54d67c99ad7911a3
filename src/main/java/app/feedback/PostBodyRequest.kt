/*
 * Makes a POST variant of GsonRequest whose body is the given object serialized to JSON with the
 * inherited gson and encoded as UTF-8 bytes.
 */
package app.feedback

import com.android.volley.Request
import com.android.volley.Response

class PostBodyRequest<T>(url: ApiConfig.UrlBuilder, private val body: Any?, responseClass: Class<T>, onSuccess: Response.Listener<T>?, onError: Response.ErrorListener) :
    GsonRequest<T>(Request.Method.POST, url.toUrl(), responseClass, onSuccess, onError) {

    override fun getBody(): ByteArray {
        return gson.toJson(body).orEmpty().toByteArray()
    }

}
