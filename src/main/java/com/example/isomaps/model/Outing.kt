/*
 * Holds one outing as decoded from JSON, with snake_case properties matching the payload keys and
 * defaults filling any absent key. Coordinates, distance, elevation and price are decoded through
 * FlexibleDoubleSerializer. The getter-only properties in the body have no backing fields, so
 * kotlinx.serialization neither reads nor writes them. They derive join state from my_status,
 * privacy from community_id and share_token, and recurrence role from parent_outing_id and
 * is_recurring.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

// ============ Outing Models ============

@Serializable
data class Outing(
    val id: Int,
    val title: String = "",
    val description: String? = null,
    val activity_type: OutingActivityType? = null,
    val activity_type_id: Int? = null,
    val date: String? = null,
    val time_unspecified: Boolean = false,
    val start_time: String? = null,
    val end_time: String? = null,
    val meeting_point: String? = null,
    val meeting_point_name: String? = null,
    @Serializable(with = FlexibleDoubleSerializer::class) val meeting_lat: Double? = null,
    @Serializable(with = FlexibleDoubleSerializer::class) val meeting_lng: Double? = null,
    val trace_id: Int? = null,
    val difficulty: OutingDifficulty? = null,
    val estimated_duration: Int? = null,
    @Serializable(with = FlexibleDoubleSerializer::class) val distance: Double? = null,
    @Serializable(with = FlexibleDoubleSerializer::class) val elevation_gain: Double? = null,
    val max_participants: Int? = null,
    val participants_count: Int = 0,
    val going_count: Int = 0,
    val maybe_count: Int = 0,
    val is_recurring: Boolean = false,
    val is_detached: Boolean = false,
    val parent_outing_id: Int? = null,
    val recurrence_template_id: Int? = null,
    val conversation_id: Int? = null,
    val community_id: Int? = null,
    val share_token: String? = null,
    val share_url: String? = null,
    val carpool_enabled: Boolean = false,
    val photos_enabled: Boolean? = null,
    val photos_count: Int? = null,
    val conditions: String? = null,
    val status: String = "published", // published/cancelled
    val cancellation_reason: String? = null,
    val community: OutingCommunity? = null,
    val organizer: OutingOrganizer? = null,
    val creator: OutingOrganizer? = null,
    val my_status: String? = null, // going|maybe|null
    val is_paid: Boolean = false,
    @Serializable(with = FlexibleDoubleSerializer::class) val price: Double? = null,
    val can_edit: Boolean? = null,
    val can_cancel: Boolean? = null,
    val created_at: String? = null,
    val updated_at: String? = null,
    val participants: List<OutingParticipant>? = null,
    val briefing_images: List<OutingBriefingImage>? = null,
    val home_declaration: OutingHomeDeclaration? = null
) {
    val activity_type_name: String? get() = activity_type?.name
    val difficulty_name: String? get() = difficulty?.name
    // Prefers the display name over the raw meeting point and is null only when both are null.
    val meetingPointDisplay: String?
        get() = meeting_point_name ?: meeting_point

    // A null max_participants means no cap, so the outing is never full. For example, a max of 10
    // with 10 participants is full, and a max of 0 with no participants is also full.
    val isFull: Boolean
        get() = max_participants != null && participants_count >= max_participants
    val isJoined: Boolean
        get() = my_status != null
    val isGoing: Boolean
        get() = my_status == "going"
    val isMaybe: Boolean
        get() = my_status == "maybe"
    // Any non-null status counts as joined, so canJoin is always the inverse of isJoined, even for
    // values other than going or maybe.
    val canJoin: Boolean
        get() = my_status == null

    val isCancelled: Boolean
        get() = status == "cancelled"
    val isPrivateOuting: Boolean
        get() = community_id == null
    val isShared: Boolean
        get() = !share_token.isNullOrEmpty()
    // An empty share_token counts as not shared. With no community and one participant, the outing
    // is solo private.
    val isSoloPrivate: Boolean
        get() = isPrivateOuting && !isShared && participants_count <= 1
    val hasLimitedPlaces: Boolean
        get() = (max_participants ?: 0) > 0
    // Both null and 0 make hasLimitedPlaces false; this property separates an explicit 0 from no
    // cap.
    val hasNoPlaces: Boolean
        get() = max_participants != null && max_participants == 0

    val isOccurrence: Boolean
        get() = parent_outing_id != null
    // Having a parent id rules out being a template, so an outing is never both a template and an
    // occurrence.
    val isTemplate: Boolean
        get() = is_recurring && parent_outing_id == null
    // Even with a date set, time_unspecified makes this false; start_time is not checked.
    val hasSetTime: Boolean
        get() = date != null && !time_unspecified
}
