package app.feedback

import android.util.Base64
import kotlin.text.Charsets

object Base64Util {

    /**
     * @see android.util.Base64#URL_SAFE
     * @return String with flags NO_PADDING, NO_WRAP, URL_SAFE
     */
    fun ByteArray.encodeUrlSafe(): String =
        Base64.encode(this, Base64.NO_PADDING or Base64.NO_WRAP or Base64.URL_SAFE)
            .toString(Charsets.UTF_8)

}
