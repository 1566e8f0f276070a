/*
 * Holds a community record decoded with kotlinx serialization, where most fields have defaults so
 * absent keys still decode, plus computed properties for display. Location output flows from
 * displayLocations, which prefers the locations list and otherwise builds one entry from lat/lng;
 * locationNamesDisplay builds on that result. Role and status flags come from plain string
 * comparisons on my_role, my_status and join_mode.
 */
package com.example.isomaps.model

import com.example.isomaps.util.cleanHtml
import kotlinx.serialization.Serializable

@Serializable
data class Community(
    val id: Int,
    val name: String,
    val slug: String? = null,
    val description: String? = null,
    val activity_types: List<Int> = emptyList(),
    val location_name: String? = null,
    val lat: String? = null,
    val lng: String? = null,
    val locations: List<CommunityLocation> = emptyList(),
    val logo_url: String? = null,
    val photo_url: String? = null,
    val whatsapp_url: String? = null,
    val instagram_url: String? = null,
    val tiktok_url: String? = null,
    val website_url: String? = null,
    val join_mode: String = "open",
    val is_listed: Boolean = true,
    val is_active: Boolean = true,
    val owner: CommunityOwner? = null,
    val members_count: Int = 0,
    val active_members_count: Int = 0,
    val created_at: String? = null,
    val updated_at: String? = null,
    val conversation_id: Int? = null,
    val upcoming_outings_count: Int = 0,
    val upcoming_outings: List<CommunityOuting> = emptyList(),
    val recurring_templates: List<RecurringTemplate> = emptyList(),
    val my_role: String? = null,
    val my_status: String? = null,
    val is_member: Boolean = false,
    val is_pending: Boolean = false,
    val premium_only: Boolean = false,
    val is_premium_member: Boolean = false,
    val my_membership: CommunityMembership? = null,
    val my_subscription: CommunitySubscriptionInfo? = null,
    val premium_offer: CommunityPremiumOffer? = null,
) {
    /**
     * Removes markup through cleanHtml and yields null instead of an empty or whitespace-only
     * string.
     */
    val descriptionPlainText: String?
        get() = cleanHtml(description).takeIf { it.isNotBlank() }

    // Falls back to a single location built from the legacy lat/lng fields.
    val displayLocations: List<CommunityLocation>
        get() = when {
            locations.isNotEmpty() -> locations
            // Both coordinates must be present; the built entry passes 0 as its first and last
            // constructor arguments.
            lat != null && lng != null -> listOf(
                CommunityLocation(0, location_name, lat, lng, 0)
            )
            else -> emptyList()
        }

    val locationNamesDisplay: String?
        get() {
            val names = displayLocations
                .mapNotNull { it.location_name?.trim() }
                .filter { it.isNotEmpty() }
            // Blank names were dropped above, so names "Park" and "Beach" give "Park · Beach".
            if (names.isNotEmpty()) return names.joinToString(" · ")
            // Reached only when no location has a non-blank name; a blank community-level name
            // also yields null.
            return location_name?.trim()?.takeIf { it.isNotEmpty() }
        }

    val hasSocialLinks: Boolean
        get() = !whatsapp_url.isNullOrBlank() ||
            !instagram_url.isNullOrBlank() ||
            !tiktok_url.isNullOrBlank() ||
            !website_url.isNullOrBlank()

    val isAdmin: Boolean get() = my_role == "admin"
    val isOrganizer: Boolean get() = my_role == "organizer" || isAdmin
    val isJoined: Boolean get() = my_status == "active"
    /**
     * Either the status string or the separate is_pending flag is enough.
     */
    val isPending: Boolean get() = my_status == "pending" || is_pending
    val requiresApproval: Boolean get() = join_mode == "approval"
    /**
     * Ignores requiresApproval and premium_only; only already joined or pending users are
     * excluded.
     */
    val canJoin: Boolean get() = !isJoined && !isPending
    val membershipExpired: Boolean get() = my_membership?.status == "expired"
    /**
     * Null both when lat is absent and when it does not parse, such as "abc".
     */
    val latDouble: Double? get() = lat?.toDoubleOrNull()
    val lngDouble: Double? get() = lng?.toDoubleOrNull()
}
