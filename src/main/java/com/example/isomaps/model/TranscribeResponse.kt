package com.example.isomaps.model

/**
 * Speech-to-text response payload.
 *
 * @property status Response status; defaults to "stt_unavailable".
 * @property text Transcribed text.
 * @property language Detected language code.
 * @property transcribeMs Server-side transcription duration in ms.
 */
data class TranscribeResponse(
    @com.google.gson.annotations.SerializedName("status")
    val status: String = "stt_unavailable",
    @com.google.gson.annotations.SerializedName("text")
    val text: String? = null,
    @com.google.gson.annotations.SerializedName("language")
    val language: String? = null,
    @com.google.gson.annotations.SerializedName("transcribe_ms")
    val transcribeMs: Int? = null,
)
