package app.feedback

import java.lang.reflect.Type
import pb.JsonDeserializer
import pb.JsonDeserializationContext
import pb.JsonElement
import pb.JsonPrimitive
import pb.JsonSerializer
import pb.JsonSerializationContext

class ColorTextAdapter : JsonDeserializer<ci.b_2>, JsonSerializer<ci.b_2> {
    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext?
    ): ci.b_2 {
        // The raw string is passed through unchanged.
        val elem = json.asString


        return ci.b_2(elem)
    }

    override fun serialize(
        src: ci.b_2, typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // Serializes via toString, so a round trip holds only if that returns the parsed string.
        return JsonPrimitive(src.toString())
    }
}
