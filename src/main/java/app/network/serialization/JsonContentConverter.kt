/*
 * Implements Ktor's JsonSerializer with kotlinx.serialization. write picks a serializer from the
 * runtime shape of the value through resolveSerializer and wraps the encoded text in TextContent.
 * read loads the whole body as text and picks a serializer from the requested type info. The Json
 * instance can be passed in and otherwise defaults to defaultJson.
 */
package app.network.serialization

import io.ktor.client.features.json.JsonSerializer
import io.ktor.http.ContentType
import io.ktor.http.content.OutgoingContent
import io.ktor.http.content.TextContent
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.core.Input
import io.ktor.utils.io.core.readText
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializer
import kotlinx.serialization.serializerOrNull

class JsonContentConverter(private val json: Json = defaultJson) : JsonSerializer {
    companion object {

        private val defaultJson = Json { with(DefaultJsonConfig) { configure() } }
        private val lenientJson = Json { with(LenientJsonConfig) { configure() } }

        /**
         * Parsing is strict, and unknown keys make decoding fail. Default property values are
         * always written, while null properties are left out of the output.
         */
        private object DefaultJsonConfig {
            fun JsonBuilder.configure() {
                isLenient = false
                ignoreUnknownKeys = false
                encodeDefaults = true
                explicitNulls = false
            }
        }

        private object LenientJsonConfig {

            fun JsonBuilder.configure() {
                isLenient = false
                ignoreUnknownKeys = false
                encodeDefaults = true
                explicitNulls = false
            }
        }
    }

    override fun write(
        data: Any,
        contentType: ContentType,
    ): OutgoingContent = TextContent(serializeToString(data), contentType)

    override fun read(
        type: TypeInfo,
        body: Input,
    ): Any {
        // The whole body is read into one string before decoding starts.
        val rawJson = body.readText()
        // Contextual serializer first, then the one for the full Kotlin type, then the class serializer
        val serializer = json.serializersModule.getContextual(type.type)
            ?: type.kotlinType?.let { serializerOrNull(it) }
            ?: type.type.serializer()
        // If the decoded result is null, for example a body of literal null with a nullable
        // serializer, the !! throws instead of returning null.
        return json.decodeFromString(serializer, rawJson)!!
    }

    /**
     * Also used on its own when the caller needs the JSON text without wrapping it in content.
     */
    fun serializeToString(data: Any): String {
        val serializer = resolveSerializer(data, json.serializersModule)
        return json.encodeToString(serializer, data)
    }
}
