package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only id is required when decoding; any absent field takes its default, so {"id": 1} yields
 * "other" gear with no name and zero starting distance.
 */
@Serializable
data class UserGear(
    val id: Int,
    val type: String = "other",
    val name: String = "",
    @SerialName("brand_model") val brandModel: String? = null,
    @SerialName("initial_distance_km") val initialDistanceKm: Int = 0,
    @SerialName("wear_threshold_km") val wearThresholdKm: Int? = null,
    @SerialName("effective_wear_threshold_km") val effectiveWearThresholdKm: Int? = null,
    @SerialName("default_activity_ids") val defaultActivityIds: List<Int> = emptyList(),
    val provider: String? = null,
    @SerialName("retired_at") val retiredAt: String? = null,
    val stats: GearStats = GearStats(),
    @SerialName("created_at") val createdAt: String? = null,
) {
    /**
     * Any non-null retiredAt counts as retired; the timestamp itself is never parsed.
     */
    val isRetired: Boolean get() = retiredAt != null

    // The effective threshold outranks the stored one; with neither set,
    // shoes fall back to an 800 km default and other gear has no threshold.
    val wearThresholdEffective: Int?
        get() = effectiveWearThresholdKm ?: wearThresholdKm
            ?: if (type == "shoes") 800 else null
}
