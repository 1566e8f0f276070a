/*
 * Matches an id against the region id fixed at construction, returning true only on equality.
 */
package com.example.isomaps.viewmodel

class ZoneRegionMatcher(private val regionId: Long) {
    suspend operator fun invoke(id: Long) = id == regionId
}
