package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

// ── Interpret request ─────────────────────────────────────────────────────────
data class SearchInterpretRequest(
    @SerializedName("q") val q: String,
    @SerializedName("lat") val lat: Double? = null,
    @SerializedName("lng") val lng: Double? = null,
    @SerializedName("locale") val locale: String,
    @SerializedName("today") val today: String,
    @SerializedName("transcribe_ms") val transcribeMs: Int? = null,
    /** Picked-place center. */
    @SerializedName("focus_lat") val focusLat: Double? = null,
    @SerializedName("focus_lng") val focusLng: Double? = null,
    /** Tool override: names the tool to run. */
    @SerializedName("tool") val tool: String? = null,
    /** Args for the tool override. */
    @SerializedName("tool_input") val toolInput: Map<String, String>? = null,
    /** Carry-over context from the previous search. */
    @SerializedName("prev_context") val prevContext: SearchPrevContext? = null,
    /** Marks a place-only request. */
    @SerializedName("place_only") val placeOnly: Boolean? = null,
)
