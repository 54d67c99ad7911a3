package app.feedback

import java.lang.reflect.Type
import java.nio.charset.Charset
import xyz.n.feedback.SdkHolder

internal open class GsonRequest<T>(
    method: Int,
    url: String,
    typeOfT: Class<*>,
    private var listener: s2.p.b_2<T>?,
    errorListener: s2.p.a_2
) : s2.n_2<T>(method, url, errorListener) {

    var responseType: Type = typeOfT
    private val lock = Any()
    val gson: pb.e_2

    init {
        gson = SdkHolder.sdkComponent.gson
        a0(
            s2.e_2(
                SdkHolder.sdkComponent.settings.socketTimeout * 1000,
                0,
                1.0f
            )
        )
    }

    override fun D(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json;charset=utf-8"
        headers["X-SDK-Version"] = "1.4.9"
        return headers
    }

    final override fun V(response: s2.k_2?): s2.p<T> {
        var parsed: T? = null
        try {
            if (response != null) {
                val json = String(
                    response.b,
                    Charset.forName(
                        t2.e_2.f(
                            response.c, Charsets.UTF_8.name()
                        )
                    )
                )
                parsed = gson.i(json, responseType)
            }
        } catch (e: Exception) {
            return s2.p.a(s2.u_2(e.cause))
        }
        return s2.p.c(parsed, t2.e_2.e(response))
    }

    final override fun j() {
        super.j()
        synchronized(lock) {
            listener = null
        }
    }

    final override fun u(response: T) {
        var listener: s2.p.b_2<T>?
        synchronized(lock) { listener = this.listener }
        listener?.b(response)
    }
}
