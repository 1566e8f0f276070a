/*
 * Immutable map marker for one community, made of coordinates, id, name and an optional location
 * label. Equality and hashing both cover all five fields, so pins that match field for field
 * behave as the same key in sets and maps.
 */
package com.example.isomaps.ui.screens

class CommunityMapPin(
    val lat: Double,
    val lng: Double,
    val communityId: Int,
    val name: String,
    val locationName: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is CommunityMapPin) {
            return false
        }
        if (communityId != other.communityId) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (locationName != other.locationName) {
            return false
        }
        // Doubles are compared with compareTo, which treats NaN as equal to NaN and 0.0 as
        // different from -0.0, matching Double.hashCode.
        if (lat.compareTo(other.lat) != 0) {
            return false
        }
        return lng.compareTo(other.lng) == 0
    }

    override fun hashCode(): Int {
        var result = communityId.hashCode()
        result = result * 31 + name.hashCode()
        // A null locationName contributes 0 to the hash.
        result = result * 31 + (locationName?.hashCode() ?: 0)
        result = result * 31 + lat.hashCode()
        result = result * 31 + lng.hashCode()
        return result
    }

    override fun toString(): String =
        "CommunityMapPin(communityId=$communityId, name=$name, locationName=$locationName, lat=$lat, lng=$lng)"
}
