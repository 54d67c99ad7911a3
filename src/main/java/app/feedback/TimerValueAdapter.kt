/*
 * Lets Gson read and write TimerValue as a plain JSON string. Reading passes the element's string
 * to the TimerValue constructor, and writing emits toString(), so the two must round-trip for
 * stored values to survive.
 */
package app.feedback

import app.time.TimerValue
import java.lang.reflect.Type
import com.google.gson.JsonDeserializer
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import com.google.gson.JsonSerializationContext

class TimerValueAdapter : JsonDeserializer<TimerValue>, JsonSerializer<TimerValue> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): TimerValue {
        return TimerValue(json.asString)
    }

    override fun serialize(
        src: TimerValue, typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonPrimitive(src.toString())
    }
}
