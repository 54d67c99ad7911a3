/*
 * Converts LoadImage to and from JSON as a bare URL string. Deserializing fetches the bitmap
 * through the injected CampaignApi, waiting up to five seconds, and keeps it in a per-adapter
 * cache keyed by URL. Serializing writes only the URL back, dropping the bitmap.
 */
package app.feedback

import android.graphics.Bitmap
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import ru.ixrenia.sdk.api.network.entities.LoadImage
import dagger.Lazy
import xyz.zenvenix.feedback.FeedbackSdk
import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class LoadImageAdapter : JsonSerializer<LoadImage>, JsonDeserializer<LoadImage> {
    @Inject
    lateinit var networkApi: Lazy<CampaignApi>

    private val bitmapCache: ConcurrentHashMap<String, Bitmap> = ConcurrentHashMap()

    init {
        // Fills networkApi at construction, so the SDK component must exist before an adapter is
        // created.
        FeedbackSdk.sdkComponent.injectIntoLoadImageAdapter(this)
    }

    override fun deserialize(json: JsonElement, type: Type, context: JsonDeserializationContext): LoadImage {
        var url = ""

        var bitmap: Bitmap? = null

        if (json.asString != null && json.asString.isNotEmpty()) {
            try {
                url = json.asString

                // A cached URL skips the network entirely, so one adapter instance loads each URL
                // at most once after a success.
                if (bitmapCache.containsKey(url)) {
                    bitmap = bitmapCache[url]
                } else {
                    // Blocks the parsing thread for at most five seconds. A timeout or load
                    // failure is caught below and leaves the bitmap null.
                    bitmap = networkApi.get().loadBitmap(url).get(5, TimeUnit.SECONDS)
                    bitmapCache[url] = bitmap
                }
            } catch (e: Exception) {
                // Failures only print a stack trace. The returned LoadImage still carries the URL,
                // with a null bitmap.
                e.printStackTrace()
            }
        }

        return LoadImage(
            url,
            bitmap,
        )
    }

    override fun serialize(src: LoadImage, srcType: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src.url)
    }
}
