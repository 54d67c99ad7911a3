/*
 * A Gson adapter that turns a field result object into a FieldResult chosen by its "type" entry.
 * It writes results back by passing them to the serialization context as BaseResult. The Gson used
 * to read the type name is injected by the SDK component when the adapter is built.
 */
package app.feedback

import com.google.gson.Gson
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import javax.inject.Inject
import ru.ixrenia.sdk.api.network.entities.BaseResult
import ru.ixrenia.sdk.api.network.entities.FieldResult
import ru.ixrenia.sdk.api.network.entities.FieldType
import xyz.zenvenix.feedback.FeedbackSdk

class FieldResultAdapter : JsonDeserializer<Any?>, JsonSerializer<Any> {
    @Inject
    lateinit var gson: dagger.Lazy<Gson>

    init {
        // Fills gson, which deserialize resolves through get() when it first reads a type.
        FeedbackSdk.sdkComponent.injectIntoResultAdapter(this)
    }

    private fun parseField(data: JsonObject, fieldType: FieldType): FieldResult {
        // fieldId and the transforms array are read without null checks, so both must be present.
        // Each transform must be a string.
        val fieldId = data.getAsJsonPrimitive("fieldId").asString
        val fr = FieldResult(fieldId, fieldType)
        val transforms = ArrayList<String>()
        for (e in data.getAsJsonArray("transforms")) {
            transforms.add(e.asString)
        }
        fr.transforms = transforms.toTypedArray()
        return fr
    }

    override fun deserialize(
        element: JsonElement?,
        type: Type,
        context: JsonDeserializationContext?,
    ): Any? {
        val typeStr = element?.asJsonObject?.getAsJsonPrimitive("type")?.asString

        // A null element or a missing type gives null, and so do types not listed below.
        if (element != null && typeStr != null) {
            val fieldType = gson.get()?.fromJson(typeStr, FieldType::class.java)

            fieldType?.run {
                when (this) {
                    // Value kinds by type: a string here, a number for SMILES, RATING and NPS, and
                    // a string array for CHECK_BOXES and SCREENSHOT. Example:
                    // {"type":"NPS","fieldId":"f1","transforms":[],"value":9} gives
                    // FieldResult("f1", NPS) with fieldValue 9.
                    FieldType.RADIO_BUTTONS, FieldType.COMMENT, FieldType.EMAIL -> {
                        val fieldResult = parseField(element.asJsonObject, this)
                        val value = element.asJsonObject.getAsJsonPrimitive("value").asString
                        fieldResult.fieldValue = value
                        return fieldResult
                    }

                    FieldType.SMILES, FieldType.RATING, FieldType.NPS -> {
                        val fieldResult = parseField(element.asJsonObject, this)
                        val value = element.asJsonObject.getAsJsonPrimitive("value").asNumber
                        fieldResult.fieldValue = value
                        return fieldResult
                    }

                    FieldType.CHECK_BOXES, FieldType.SCREENSHOT -> {
                        val fieldResult = parseField(element.asJsonObject, this)
                        val values = ArrayList<String>()
                        for (e in element.asJsonObject.getAsJsonArray("value")) {
                            values.add(e.asString)
                        }
                        fieldResult.fieldValue = values
                        return fieldResult
                    }

                    else -> {}
                }
            }
        }

        return null
    }

    override fun serialize(
        src: Any?,
        typeOfSrc: Type,
        context: JsonSerializationContext?,
    ): JsonElement? {
        // Throws if src is not a BaseResult. With no context the result is null.
        val baseResult = src as BaseResult
        return context?.serialize(baseResult)
    }
}
