/*
 * Renders one of two composable bodies, chosen by classId, each taking a scope, a Composer and
 * change flags. One is a goal summary for a SearchInterpretation, and the other is save-button
 * content that swaps between a spinner and an icon-plus-label while saving. Both bodies ask
 * shouldExecute first and otherwise call skipToGroupEnd. Every branch opens a replace group that a
 * matching end closes, which keeps the composer's group nesting balanced. The color captured at
 * construction goes to the progress rows and the icon.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.unit.TextUnitKt
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.util.FaIconKt
import com.isomaps.R

/**
 * captured is read as a SearchInterpretation when classId is 0 and as a MutableState holding a
 * Boolean otherwise. The scope argument of invoke is never read.
 */
public class NluSearchDialogKtExternalSyntheticLambda67(
    private val captured: Any?,
    private val classId: Int,
    private val color: Long,
) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(
      scope: Any,
      composer: Composer,
      changed: Int,
    ) {
        when (classId) {
            0 -> {
                val interpretation = captured as SearchInterpretation
                val impl = composer as ComposerImpl
                // shouldExecute decides from the masked changed bits whether to run the body. When
                // it returns false, the earlier output is kept through skipToGroupEnd.
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val goal = interpretation.goal
                    if (goal != null) {
                        impl.startReplaceGroup(1636432259)
                        val distanceLabel = StringResources_androidKt.stringResource(impl, R.string.search_goals_distance)
                        // Missing distances fall back to 0.0. For example, distanceKm null with
                        // distanceGoalKm 50 renders a row of 0.0 against 50.0 km.
                        val distance = goal.distanceKm?.toDouble() ?: 0.0
                        val distanceGoal = goal.distanceGoalKm?.toDouble() ?: 0.0
                        NluSearchDialogKt.GoalProgressRow_qFjXxE8(distanceLabel, distance, distanceGoal, "km", color, impl, 3072)
                        val elevationLabel = StringResources_androidKt.stringResource(impl, R.string.search_goals_elevation)
                        // Elevation uses the same zero fallback, applied before the conversion to
                        // Double, so elevationM null yields 0.0.
                        val elevation = (goal.elevationM ?: 0).toDouble()
                        val elevationGoal = (goal.elevationGoalM ?: 0).toDouble()
                        NluSearchDialogKt.GoalProgressRow_qFjXxE8(elevationLabel, elevation, elevationGoal, "m", color, impl, 3072)
                        val activityCount: Number? = goal.activityCount
                        // Both arms open a group under a different key, so the composer keeps the
                        // empty and filled shapes apart. The first end below closes whichever arm
                        // was opened, and the second end closes the group opened for goal != null.
                        if (activityCount == null) {
                            impl.startReplaceGroup(1636742351)
                        } else {
                            impl.startReplaceGroup(1636742352)
                            // activityCount may be any Number, so it is narrowed with toInt before
                            // it is formatted into the basis string. For example, 12.7 becomes 12.
                            val basis = StringResources_androidKt.stringResource(
                              R.string.search_stats_basis,
                              arrayOf<Any>(activityCount.toInt()),
                              impl)
                            val bodySmall = impl.consume(TypographyKt.LocalTypography).bodySmall
                            TextKt.Text__4IGK_g(basis, null,
                              impl.consume(ColorSchemeKt.LocalColorScheme).onSurfaceVariant,
                              0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0,
                              65530)
                        }
                        impl.end(false)
                        impl.end(false)
                    } else {
                        // When there is no goal, only the empty-stats text is shown, in the
                        // onSurfaceVariant color, inside its own group.
                        impl.startReplaceGroup(1636939884)
                        TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(impl,
                          R.string.search_stats_empty), null,
                          impl.consume(ColorSchemeKt.LocalColorScheme).onSurfaceVariant, 0L,
                          null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, impl, 0, 0, 131066)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val saving = captured as MutableState<*>
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The state is read during composition, so a change to saving recomposes this
                    // content and swaps the spinner and the label.
                    val isSaving = saving.value as Boolean
                    val companion = Modifier.Companion
                    if (isSaving) {
                        impl.startReplaceGroup(-730334040)
                        // A 14 dp spinner with stroke 2.0 takes the place of both icon and label
                        // while saving is true.
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(companion, 14.0f),
                          0L, 2.0f, 0L, 0, impl, 390, 26)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1165407778)
                        val glyph = FaIconKt.faGlyph("f0c7")
                        // faGlyph may return null. In that case the icon is left out but the label
                        // is still drawn, and both arms open a group that the end just below
                        // closes.
                        if (glyph == null) {
                            impl.startReplaceGroup(-1165340788)
                        } else {
                            impl.startReplaceGroup(-1165340787)
                            FaIconKt.FaIcon_xfPyhaw(glyph, null, null, 13.0f, color, impl, 27648, 6)
                        }
                        impl.end(false)
                        // Shared outlined helper that yields the save button label.
                        TextKt.Text__4IGK_g(`WorkerUpdater$$ExternalSyntheticOutline0`.m(5.0f, R.string.btn_save,
                          impl, impl, companion), null, 0L, TextUnitKt.getSp(12), null, null, null, 0L, null,
                          null, 0L, 0, false, 1, 0, null, impl, 3072, 3072, 122870)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
