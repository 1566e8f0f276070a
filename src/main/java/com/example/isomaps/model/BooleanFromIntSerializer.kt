/*
 * Stores a nullable Boolean as an int: true writes 1, and false and null both write 0.
 */
package com.example.isomaps.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object BooleanFromIntSerializer : KSerializer<Boolean?> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("BooleanFromInt", PrimitiveKind.INT)
    override fun serialize(encoder: Encoder, value: Boolean?) {
        encoder.encodeInt(if (value == true) 1 else 0)
    }
    /**
     * Decodes an int where any nonzero value, such as 2, is true; if that throws, it tries a
     * boolean, then defaults to false, so it never returns null.
     */
    override fun deserialize(decoder: Decoder): Boolean? = try {
        decoder.decodeInt() != 0
    } catch (_: Exception) {
        try { decoder.decodeBoolean() } catch (_: Exception) { false }
    }
}
