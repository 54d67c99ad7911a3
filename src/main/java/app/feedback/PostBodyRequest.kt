package app.feedback

import com.android.volley.Request
import com.android.volley.Response

class PostBodyRequest<T>(url: ApiConfig.UrlBuilder, private val body: Any?, typeOfT: Class<T>, listener: Response.Listener<T>?, errorListener: Response.ErrorListener) :
    GsonRequest<T>(Request.Method.POST, url.toUrl(), typeOfT, listener, errorListener) {

    override fun getBody(): ByteArray {
        // Serialised with the inherited gson. A null body is encoded as the JSON literal null.
        return gson.toJson(body).orEmpty().toByteArray()
    }

}
