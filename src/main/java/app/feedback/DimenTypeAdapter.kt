/*
 * Converts DimenType to and from JSON for Gson. Reading keeps the element's integer as the raw
 * value, alongside that integer multiplied by the system display density. Writing emits the raw
 * value as a string.
 */
package app.feedback

import android.content.res.Resources
import java.lang.reflect.Type
import com.google.gson.JsonDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonSerializationContext
import ru.ixrenia.sdk.api.network.entities.DimenType

class DimenTypeAdapter : JsonDeserializer<DimenType>, JsonSerializer<DimenType> {
    override fun deserialize(
        json: JsonElement, type: Type,
        context: JsonDeserializationContext
    ): DimenType {
        var scale = 0f
        var value = 0
        if (json.asString != null && json.asString.length > 0) {
            try {
                value = json.asInt
                // For example, 16 at density 2.0 gives 32f. A non-integer input is logged and
                // leaves both value and scale at 0.
                scale = (Resources.getSystem().displayMetrics.density * value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return DimenType(value, scale)
    }

    override fun serialize(
        src: DimenType, srcType: Type,
        context: JsonSerializationContext
    ): JsonElement {
        return JsonPrimitive(src.rawValue.toString())
    }
}
