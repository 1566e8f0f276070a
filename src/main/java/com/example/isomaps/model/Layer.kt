/*
 * Describes one map layer as decoded from JSON, with every property nullable or defaulted so that
 * absent keys still decode. Three properties name their own serializers to adapt how their JSON
 * values are read. The computed getters below read the stored flags and templates to decide which
 * timeline rendering applies and whether clicks can be handled.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * As a data class, equality, hashCode and copy cover only the constructor properties; the getters
 * in the body hold no state and are re-evaluated on every access.
 */
@Serializable
data class Layer(
    val id: String? = null,
    val name: String? = null,
    val slug: String? = null,
    val url: String? = null,
    @SerialName("image_name") val imageName: String? = null,
    val description: String? = null,

    // --- Cơ chế xử lý TimeLine ---
    @SerialName("is_timeline") val isTimeline: Boolean? = false,
    val timestamps: List<String> = emptyList(),
    @SerialName("url_timeline") val urlTimeline: String? = null,

    // --- Chú giải (Legend) ---
    @SerialName("legend_url") val legendUrl: String? = null,
    @SerialName("legend_position") val legendPosition: String? = null,

    // --- Cơ chế Click ---
    @SerialName("has_onclick") val hasOnclick: Boolean? = false,
    
    @Serializable(with = JsonStringToMapSerializer::class)
    @SerialName("onclick_templates") val onclickTemplates: Map<String, String>? = null,

    @SerialName("onclick_layer_name") val onclickLayerName: String? = null,
    
    @Serializable(with = JsonStringToListSerializer::class)
    @SerialName("onclick_attributes") val onclickAttributes: List<String>? = null,

    // --- Raster/decode click metadata ---
    @SerialName("onclick_mode") val onclickMode: String? = null,
    @SerialName("onclick_raster_template") val onclickRasterTemplate: String? = null,
    @SerialName("onclick_decode_offset") val onclickDecodeOffset: Double? = null,
    @SerialName("onclick_decode_scale") val onclickDecodeScale: Double? = null,
    @SerialName("onclick_decode_channel") val onclickDecodeChannel: String? = null,
    @SerialName("onclick_url_attribute") val onclickUrlAttribute: String? = null,
    @SerialName("onclick_timeout") val onclickTimeout: Float? = 3.0f,

    // --- Zoom ---
    val zoom: Double? = null,
    @SerialName("timeline_max_zoom") val timelineMaxZoom: Float? = null,

    // --- Tải offline, premium, overlay ---
    @Serializable(with = BooleanFromIntSerializer::class)
    @SerialName("is_download") val isDownloadable: Boolean? = false,
    @SerialName("is_premium") val isPremium: Boolean? = false,
    @SerialName("is_overlay") val isOverlay: Boolean? = false,

    // --- Layer category ---
    val category: String? = null,
    @SerialName("category_label") val categoryLabel: String? = null,
    @SerialName("category_collapsed") val categoryCollapsed: Boolean? = false,

    // --- Tile timeline ---
    // timeline_mode: "tiles" = tile timeline
    @SerialName("timeline_mode") val timelineMode: String? = null,
    @SerialName("timeline_source_id") val timelineSourceId: String? = null,
    // timeline_tile_template: URI template cho tile (mode="tiles"); ".pbf" = vector tile
    @SerialName("timeline_tile_template") val timelineTileTemplate: String? = null,
    @SerialName("timeline_tile_scheme") val timelineTileScheme: String? = null,
    @SerialName("timeline_stack") val timelineStack: List<TimelineStackZone>? = null,
    val particles: List<WindParticlesZone>? = null,
    // --- Image / vector timeline ---
    @SerialName("timeline_frame_template") val timelineFrameTemplate: String? = null,
    // timeline_frame_bounds: cần ít nhất 4 giá trị để dùng image timeline.
    @SerialName("timeline_frame_bounds") val timelineFrameBounds: List<Double>? = null,
    @SerialName("timeline_vector_manifest") val timelineVectorManifest: String? = null,
    @SerialName("timeline_vector_min_zoom") val timelineVectorMinZoom: Double? = null,
) {
    // A null isTimeline counts as false, the same as an explicit false.
    val hasTimeline: Boolean get() = isTimeline == true
    // All three conditions must hold. For example, mode "tiles" with a template but an empty
    // timestamps list yields false.
    val isTileTimeline: Boolean get() = timelineMode == "tiles" && !timelineTileTemplate.isNullOrBlank() && timestamps.isNotEmpty()
    // This is a case-sensitive substring test on the template alone; it ignores timelineMode and
    // timestamps. A template ending "{y}.pbf" yields true, while ".PBF" yields false.
    val isVectorTimeline: Boolean get() = timelineTileTemplate?.contains(".pbf") == true
    /** Image timeline hoặc vector-only timeline. */
    val isV4Timeline: Boolean get() = isImageTimeline || isVectorOnlyTimeline
    // Null bounds count as size 0. Three values fail the check, and four or more pass; values past
    // the fourth do not affect the result.
    val isImageTimeline: Boolean get() = !timelineFrameTemplate.isNullOrBlank()
        && (timelineFrameBounds?.size ?: 0) >= 4
        && timestamps.isNotEmpty()
    // Because this requires a blank frame template and isImageTimeline requires a non-blank one,
    // at most one of the two can be true, and isV4Timeline is true when either one is.
    val isVectorOnlyTimeline: Boolean get() = timelineFrameTemplate.isNullOrBlank()
        && !timelineVectorManifest.isNullOrBlank()
        && timestamps.isNotEmpty()
    // hasOnclick must be exactly true, and then either a non-blank onclickLayerName or a complete
    // raster-decode setup is enough.
    val canHandleClick: Boolean get() = hasOnclick == true && (!onclickLayerName.isNullOrBlank() || canDecodeRaster)
    // Only nullness is checked for scale and offset, so a scale of 0.0 still passes;
    // onclickDecodeChannel is not consulted here.
    val canDecodeRaster: Boolean get() = onclickMode == "raster_decode" && !onclickRasterTemplate.isNullOrBlank() && onclickDecodeScale != null && onclickDecodeOffset != null
    // A null isDownloadable gives false.
    val canDownloadOffline: Boolean get() = isDownloadable == true
    // A null isOverlay gives false.
    val isOverlayLayer: Boolean get() = isOverlay == true
}
