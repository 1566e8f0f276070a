/*
 * Classifies sport slugs. Swimming slugs always get the swim pace rhythm, and other slugs get pace
 * or speed depending on the caller's flag. Elevation is hidden only for water sports other than
 * kayaking and canoeing.
 */
package com.example.isomaps.model

object SportStats {

    private val WATER = setOf(
        "swimming",
        "open-water-swimming",
        "kayaking",
        "canoeing",
        "stand-up-paddleboarding",
    )

    /** Sport d'acqua che mostrano comunque il dislivello. */
    private val WATER_WITH_DESCENT = setOf("kayaking", "canoeing")

    private val SWIM = setOf("swimming", "open-water-swimming")

    fun isSwim(slug: String?): Boolean = slug in SWIM

    fun rhythm(slug: String?, usesPace: Boolean): Rhythm = when {
        isSwim(slug) -> Rhythm.SWIM_PACE
        usesPace -> Rhythm.PACE
        else -> Rhythm.SPEED
    }

    /**
     * A null slug belongs to no set, so elevation is shown.
     */
    fun showsElevation(slug: String?): Boolean = slug !in WATER || slug in WATER_WITH_DESCENT

    enum class Rhythm { SWIM_PACE, PACE, SPEED }
}
