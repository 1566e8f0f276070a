package com.example.isomaps.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive

/**
 * Like [FlexibleDoubleSerializer], but never fails: a number, a numeric string ("83.4", or "83,4"
 * with a decimal comma) gives the value; null, an object, an array or any other text gives null.
 */
object TolerantDoubleSerializer : KSerializer<Double?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("TolerantDouble", PrimitiveKind.DOUBLE).nullable

    override fun serialize(encoder: Encoder, value: Double?) {
        if (value == null) encoder.encodeNull() else encoder.encodeDouble(value)
    }

    override fun deserialize(decoder: Decoder): Double? {
        if (decoder !is JsonDecoder) {
            return try {
                if (decoder.decodeNotNullMark()) decoder.decodeDouble() else decoder.decodeNull()
            } catch (_: Exception) {
                null
            }
        }
        val primitive = decoder.decodeJsonElement() as? JsonPrimitive ?: return null
        val text = primitive.content.trim()
        return text.toDoubleOrNull() ?: text.replace(',', '.').toDoubleOrNull()
    }
}
