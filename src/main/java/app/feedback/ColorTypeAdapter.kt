/*
 * Converts ColorType to and from JSON for Gson. Reading keeps the original string together with
 * its parsed color int, and writing emits only the stored hex string.
 */
package app.feedback

import android.graphics.Color
import java.lang.reflect.Type
import com.google.gson.JsonDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonSerializationContext
import ru.ixrenia.sdk.api.network.entities.ColorType

class ColorTypeAdapter : JsonDeserializer<ColorType>, JsonSerializer<ColorType> {
    override fun deserialize(
        json: JsonElement, type: Type,
        context: JsonDeserializationContext
    ): ColorType {
        var value = 0
        // An empty string skips parsing. A parse failure is logged and value stays 0, so the raw
        // text is still kept.
        if (json.asString != null && json.asString.length > 0) {
            try {
                value = Color.parseColor(json.asString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ColorType(json.asString, value)
    }

    override fun serialize(
        src: ColorType, srcType: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(src.hexString)
    }
}
