package network

import com.android.volley.NoConnectionError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError

/** The server could not be reached (Volley's NoConnectionError). */
class HostUnreachableException(cause: VolleyError) : Exception(cause)

/** No answer in time (Volley's TimeoutError). */
class ConnectionTimeoutException(cause: VolleyError) : Exception(cause)

/** The server answered with an error status. */
class HttpUnsupportedException(val response: HttpResponse, cause: VolleyError) : Exception("HTTP ${response.status}", cause)

class HttpResponse(val status: Int)

/** The queue's view of a Volley error. */
fun VolleyError.toNetworkException(): Throwable = when {
    this is TimeoutError -> ConnectionTimeoutException(this)
    this is NoConnectionError -> HostUnreachableException(this)
    networkResponse != null -> HttpUnsupportedException(HttpResponse(networkResponse.statusCode), this)
    else -> this
}
