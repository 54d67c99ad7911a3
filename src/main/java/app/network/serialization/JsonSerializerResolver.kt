/*
 * Chooses a KSerializer from a value's runtime class, since generic type arguments are erased at
 * runtime. JSON elements use their own serializer. Lists, sets and maps are built from one
 * serializer per element group. Any other value uses the module's contextual serializer first and
 * then the class serializer.
 */
package app.network.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.SetSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.serializer

internal fun resolveSerializer(data: Any, module: SerializersModule): KSerializer<Any> =
    @Suppress("UNCHECKED_CAST")
    resolveSerializerFor(data, module) as KSerializer<Any>

private fun resolveSerializerFor(data: Any, module: SerializersModule): KSerializer<*> =
    when (data) {
        is JsonElement -> JsonElement.serializer()
        is List<*> -> ListSerializer(resolveCollectionSerializer(data, module))
        // Arrays use the serializer of their first element
        is Array<*> ->
            data.firstOrNull()
                ?.let { resolveSerializerFor(it, module) }
                ?: ListSerializer(String.serializer())
        is Set<*> -> SetSerializer(resolveCollectionSerializer(data, module))
        is Map<*, *> ->
            MapSerializer(
                resolveCollectionSerializer(data.keys, module),
                resolveCollectionSerializer(data.values, module),
            )
        else ->
            module.getContextual(data::class)
                ?: data::class.serializer()
    }

@Suppress("UNCHECKED_CAST")
private fun resolveCollectionSerializer(
    collection: Collection<*>,
    module: SerializersModule,
): KSerializer<*> {
    // Serializers are compared by serial name after nulls are dropped. Example: listOf(1, null)
    // gives a single Int serializer that is then made nullable, while listOf(1, "a") gives two
    // names and the check throws IllegalStateException.
    val serializers =
        collection
            .filterNotNull()
            .map { resolveSerializerFor(it, module) }
            .distinctBy { it.descriptor.serialName }

    check(serializers.size <= 1) {
        "Serializing collections of different element types is not yet supported. " +
            "Selected serializers: ${serializers.map { it.descriptor.serialName }}"
    }

    // An empty or all-null collection falls back to the String serializer.
    val elementSerializer = serializers.singleOrNull() ?: String.serializer()

    // The element serializer is made nullable only when some element is null and it is not already
    // nullable.
    return if (elementSerializer.descriptor.isNullable || collection.all { it != null }) {
        elementSerializer
    } else {
        (elementSerializer as KSerializer<Any>).nullable
    }
}
