/*
 * Holds the arguments of one of four composable calls and replays that call when it is invoked
 * with a Composer, so Compose can keep it as a two-argument function that re-runs a piece of UI.
 * Each public constructor fixes classId and maps its arguments onto first, color, second and
 * flags. invoke casts those fields back to the types the chosen composable expects.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.ui.screens.MeteoScreenKt

public class NluSearchDialogKtExternalSyntheticLambda66 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val color: Long,
    private val second: Any?,
    private val flags: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Always sets classId to 3, which invoke handles in its else branch. The changed argument is
     * dropped, and defaults is stored as flags and later passed as SectionHeader's last argument.
     */
    public constructor(vector: ImageVector, color: Long, title: String, changed: Int, defaults: Int) :
        this(3, vector, color, title, defaults)

    /**
     * The caller picks classId here, so it must be 0 or 2 for other to pass the cast in invoke: a
     * Function0 for 0 and a Double? for 2. Any other value reaches a branch whose cast of first
     * fails.
     */
    public constructor(interpretation: SearchInterpretation, color: Long, other: Any?, changed: Int, classId: Int) :
        this(classId, interpretation, color, other, changed)

    /**
     * Fixes classId to 1 and stores label in second, so invoke passes line and then label to the
     * badge.
     */
    public constructor(line: String, label: String, color: Long, changed: Int) :
        this(1, line, color, label, changed)

    // classId selects which composable this instance re-invokes.
    override fun invoke(composer: Composer, changed: Int) {
        // Cases 0 to 2 pass the stored flags, with the lowest bit set, through updateChangedFlags.
        // The else case passes a fixed value there and forwards flags as a separate last argument.
        when (classId) {
            0 -> NluSearchDialogKt.OverlayHeader_iJQMabo(
              first as SearchInterpretation,
              color,
              second as Function0<*>,
              composer,
              AnchoredGroupPath.updateChangedFlags(flags or 1))
            1 -> ConditionsCardViewKt.JourneyLineBadge_XO_JAsU(
              first as String,
              second as String,
              color,
              composer,
              AnchoredGroupPath.updateChangedFlags(flags or 1))
            2 -> NluSearchDialogKt.SnowCard_iJQMabo(
              first as SearchInterpretation,
              color,
              second as Double?,
              composer,
              AnchoredGroupPath.updateChangedFlags(flags or 1))
            else -> MeteoScreenKt.SectionHeader_3IgeMak(
              first as ImageVector,
              color,
              second as String,
              composer,
              AnchoredGroupPath.updateChangedFlags(49),
              flags)
        }
    }
}
