/*
 * Lets a Map<String, String>? property travel as one string holding JSON object text, so {"k":"v"}
 * becomes mapOf("k" to "v"). Both directions use the default Json instance.
 */
package com.example.isomaps.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

object JsonStringToMapSerializer : KSerializer<Map<String, String>?> {
    /**
     * Declared a string primitive because the whole object is carried as a single string.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("JsonStringToMap", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Map<String, String>? {
        val jsonString = decoder.decodeString()
        if (jsonString.isBlank() || jsonString == "null") return null
        // Any parse failure is caught and turned into null rather than failing the enclosing
        // object.
        return try {
            Json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), jsonString)
        } catch (e: Exception) {
            null // In case the string is not valid JSON
        }
    }

    override fun serialize(encoder: Encoder, value: Map<String, String>?) {
        val jsonString = if (value != null) {
            Json.encodeToString(MapSerializer(String.serializer(), String.serializer()), value)
        } else {
            // A null map becomes an empty string, which deserialize turns back into null.
            val empty: String = ""
            empty
        }
        encoder.encodeString(jsonString)
    }
}
