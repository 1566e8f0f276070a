/*
 * Holds one labelled value for a chart, tagged by slug and activity type.
 */
package com.example.isomaps.viewmodel

data class ChartEntry(
    val label: String,
    val slug: String,
    val value: Double,
    val activityType: String
) {
    /**
     * Hashes all four fields, so it stays consistent with the generated equals.
     */
    override fun hashCode(): Int =
        ((label.hashCode() * 31 + value.hashCode()) * 31 + slug.hashCode()) * 31 + activityType.hashCode()

    override fun toString(): String =
        "ChartEntry(label=$label, value=$value, slug=$slug, activityType=$activityType)"
}
