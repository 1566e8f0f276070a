package com.example.isomaps.model

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide cache of activity types (slug + capability flags)
 * keyed by numeric id.
 */
object ActivityTypeCatalog {
    /**
     * Concurrent map, so readers never need to lock while put runs on another thread.
     */
    private val types = ConcurrentHashMap<Int, Activity>()

    /**
     * Merges rather than replaces: ids not in the list stay cached, and for a repeated id the last
     * entry wins.
     */
    fun put(list: List<Activity>) {
        for (t in list) types[t.id] = t
    }

    /** Returns the slug or null when the id is unknown, not yet populated or the slug is blank. */
    fun slug(activityId: Int?): String? =
        activityId?.let { types[it]?.slug?.takeIf { s -> s.isNotBlank() } }

    /**
     * Whether the activity type should show pace. Defaults to true when
     * the id is null, unknown or has no flag.
     */
    fun usesPace(activityId: Int?): Boolean =
        activityId?.let { types[it]?.usesPace } ?: true
}
