/*
 * Lets a List<String>? property travel as one string holding JSON array text, so the string
 * ["a","b"] becomes listOf("a", "b"). Both directions run that inner text through the default Json
 * instance.
 */
package com.example.isomaps.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.Json

object JsonStringToListSerializer : KSerializer<List<String>?> {
    /**
     * Declared a string primitive because the list is carried as a single string, not as an array.
     */
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("JsonStringToList", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): List<String>? {
        val jsonString = decoder.decodeString()
        // Blank text or the literal word null gives null without any parsing.
        if (jsonString.isBlank() || jsonString == "null") return null
        return try {
            Json.decodeFromString(ListSerializer(String.serializer()), jsonString)
        } catch (e: Exception) {
            null // In case the string is not valid JSON
        }
    }

    override fun serialize(encoder: Encoder, value: List<String>?) {
        val jsonString = if (value != null) {
            Json.encodeToString(ListSerializer(String.serializer()), value)
        } else {
            // A null list is written as an empty string, which deserialize reads back as null.
            val empty: String = ""
            empty
        }
        encoder.encodeString(jsonString)
    }
}
