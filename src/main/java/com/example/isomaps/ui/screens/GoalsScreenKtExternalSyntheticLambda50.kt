/*
 * Renders the body of a sport goal card as a padded column: a header row with the sport name and
 * an action icon button, then a weekly and a monthly section. Each section has a label, a distance
 * goal row and a secondary goal row, plus progress rows when progress data is present. The class
 * is invoked with a composer in p2 and change flags in p3. The preset lists come from
 * GoalsScreenKt helpers using the state's familySlug. Every callback handed to a goal row is
 * cached in the composer's remembered slots and is rebuilt only when one of its captured inputs
 * changes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.outlined.FlagKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import com.isomaps.R

/**
 * Content of a sport goal card: header row, weekly and monthly goal rows and,
 * when progress is known, the progress rows for goals that are set.
 */
class GoalsScreenKtExternalSyntheticLambda50(
    val distanceUnit: String,
    val distanceColor: Long,
    val state: SportGoalsState,
    val alternatePresets: Boolean,
    val onUpdateGoal: Function4<Any?, Any?, Any?, Any?, Any?>,
    val convertDistance: Function1<Any?, Any?>,
    val onEditCustom: Function3<Any?, Any?, Any?, Any?>,
    val secondaryLabel: String,
    val secondaryUnit: String,
    val secondaryIcon: ImageVector,
    val secondaryColor: Long,
    val secondaryMetric: String,
    val convertSecondary: Function1<Any?, Any?>,
    val progress: SportPeriodProgress?,
    val kmToDisplay: Function1<Any?, Any?>,
    val weekSecondaryValue: Float,
    val monthSecondaryValue: Float,
    val onActionClick: Function0<Any?>
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * p1 is never read. p2 must be the ComposerImpl and p3 a boxed Int of change flags; any other
     * types throw ClassCastException at the casts below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val changedFlags = p3 as Int
        val composer = p2 as ComposerImpl
        // The whole body runs only when shouldExecute allows it. Otherwise the else branch skips
        // this group, and the nodes emitted earlier stay as they are.
        if (composer.shouldExecute((changedFlags and 0x11) != 16, changedFlags and 1)) {
            val companion: Modifier = Modifier
            // The 16 padding goes on the column itself, so the header, the labels, the goal rows
            // and the progress rows all share the same inset.
            val paddedModifier = OffsetKt.padding_3ABfNKs(companion, 16.0f)
            val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
            val columnKeyHash = composer.compoundKeyHash
            val columnLocals = composer.currentCompositionLocalScope()
            val columnModifier = Modifier_jvmKt.materializeModifier(composer, paddedModifier)
            val constructor = ComposeUiNode.Constructor
            // The node is created on first insertion and reused on recomposition. Its measure
            // policy, composition locals, key hash and modifier are then set before any child is
            // emitted into it.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, columnLocals, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied only on insertion or when it differs from the remembered
            // one. This avoids pushing the same value to the node on every recomposition.
            if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                composer.updateRememberedValue(columnKeyHash)
                composer.apply(columnKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(composer, columnModifier, setModifier)

            val vertical = Alignment.CenterVertically
            val fullWidth = SizeKt.fillMaxWidth(companion, 1.0f)
            // The row fills the width and centres its children vertically, so the weighted title
            // below can claim whatever space the icon button leaves.
            val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, composer, 48)
            val rowKeyHash = composer.compoundKeyHash
            val rowLocals = composer.currentCompositionLocalScope()
            val rowModifier = Modifier_jvmKt.materializeModifier(composer, fullWidth)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
            Updater.set_impl(composer, rowLocals, setLocals)
            if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                composer.updateRememberedValue(rowKeyHash)
                composer.apply(rowKeyHash, setKeyHash)
            }
            Updater.set_impl(composer, rowModifier, setModifier)

            val state = this.state
            val name = state.name
            val usesDuration = state.usesDuration
            val familySlug = state.familySlug
            val localTypography = TypographyKt.LocalTypography
            val titleMedium = (composer.consume(localTypography) as Typography).titleMedium
            val weight = FontWeight.Bold
            // The weight of 1 with fill gives the bold title all the width left after the 32-size
            // icon button. This pushes the button to the far end of the row.
            TextKt.Text__4IGK_g(name, LayoutWeightElement(1.0f, true), 0L, 0L, null, weight, null, 0L, null, null,
                    0L, 0, false, 0, 0, titleMedium, composer, 196608, 0, 65500)
            val iconModifier = SizeKt.size_3ABfNKs(companion, 32.0f)
            val iconContent = ChangelogScreenKt.`lambda$1719299397`
            CardKt.IconButton(onActionClick, iconModifier, false, null, iconContent, composer, 196656, 28)
            // Close the header row
            composer.end(true)
            // This spacer comes after the row is closed, so it sits in the column between the
            // header and the weekly label.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 8.0f))

            val weeklyLabel = StringResources_androidKt.stringResource(composer, R.string.goals_weekly)
            val labelLarge = (composer.consume(localTypography) as Typography).labelLarge
            val localColorScheme = ColorSchemeKt.LocalColorScheme
            TextKt.Text__4IGK_g(weeklyLabel, null, (composer.consume(localColorScheme) as ColorScheme).onSurfaceVariant,
                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, labelLarge, composer, 0, 0, 65530)
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 6.0f))
            val weeklyDistanceLabel = StringResources_androidKt.stringResource(composer, R.string.goals_distance)
            val weeklyFlag = FlagKt.getFlag()
            // The second argument is true here and false in the monthly section. familySlug and
            // alternatePresets are the same in both.
            val weeklyDistancePresets = GoalsScreenKt.sportDistancePresets(familySlug, true, alternatePresets)
            val weeklyDistance = state.weeklyDistance
            val empty = Composer.Empty
            // Non-short-circuit or makes every changed call run on each pass. This keeps the
            // composer's slot reads in the same order whichever input changed.
            val weeklyDistanceChanged = composer.changed(state) or composer.changed(onUpdateGoal) or
                    composer.changed(convertDistance)
            var weeklyDistanceChange = composer.rememberedValue()
            // The callback is rebuilt when any captured input changed or when the slot still holds
            // Composer.Empty, as on first composition. Otherwise the cached instance is reused, so
            // GoalRow receives the same object across recompositions.
            if (weeklyDistanceChanged || weeklyDistanceChange === empty) {
                // The monthly counterpart builds the same class with a trailing 2 instead of 0.
                weeklyDistanceChange = GoalsScreenKtExternalSyntheticLambda80(state, onUpdateGoal, convertDistance, 0)
                composer.updateRememberedValue(weeklyDistanceChange)
            }
            // The edit callback also captures onEditCustom and distanceUnit, so its change check
            // covers two more inputs than the plain change callback.
            val weeklyDistanceEditChanged = composer.changed(onEditCustom) or composer.changed(distanceUnit) or
                    composer.changed(state) or composer.changed(onUpdateGoal) or composer.changed(convertDistance)
            var weeklyDistanceEdit = composer.rememberedValue()
            if (weeklyDistanceEditChanged || weeklyDistanceEdit === empty) {
                weeklyDistanceEdit = GoalsScreenKtExternalSyntheticLambda81(onEditCustom, distanceUnit, state,
                        onUpdateGoal, convertDistance, 0)
                composer.updateRememberedValue(weeklyDistanceEdit)
            }
            // Both callbacks are cast from the untyped remembered value to the function types
            // GoalRow takes. The displayed goal is read straight from state.weeklyDistance.
            GoalsScreenKt.GoalRow_hYmLsZ8(weeklyDistanceLabel, distanceUnit, weeklyFlag, distanceColor,
                    weeklyDistancePresets, weeklyDistance, weeklyDistanceChange as Function1<Any?, Any?>,
                    weeklyDistanceEdit as Function0<Any?>, composer, 0)
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 12.0f))

            // Secondary presets additionally depend on usesDuration, unlike the distance presets.
            val weeklySecondaryPresets = GoalsScreenKt.sportSecondaryPresets(familySlug, usesDuration, true,
                    alternatePresets)
            val weeklySecondary = state.weeklyOther
            // secondaryMetric and convertSecondary are captured by the callback, so they are part
            // of its change check along with state and onUpdateGoal.
            val weeklySecondaryChanged = composer.changed(state) or composer.changed(onUpdateGoal) or
                    composer.changed(secondaryMetric) or composer.changed(convertSecondary)
            var weeklySecondaryChange = composer.rememberedValue()
            if (weeklySecondaryChanged || weeklySecondaryChange === empty) {
                weeklySecondaryChange = GoalsScreenKtExternalSyntheticLambda82(state, onUpdateGoal, secondaryMetric,
                        convertSecondary, 0)
                composer.updateRememberedValue(weeklySecondaryChange)
            }
            val weeklySecondaryEditChanged = composer.changed(onEditCustom) or composer.changed(secondaryUnit) or
                    composer.changed(state) or composer.changed(onUpdateGoal) or composer.changed(secondaryMetric) or
                    composer.changed(convertSecondary)
            var weeklySecondaryEdit = composer.rememberedValue()
            if (weeklySecondaryEditChanged || weeklySecondaryEdit === empty) {
                weeklySecondaryEdit = GoalsScreenKtExternalSyntheticLambda83(onEditCustom, secondaryUnit, state,
                        onUpdateGoal, secondaryMetric, convertSecondary, 0)
                composer.updateRememberedValue(weeklySecondaryEdit)
            }
            GoalsScreenKt.GoalRow_hYmLsZ8(secondaryLabel, secondaryUnit, secondaryIcon, secondaryColor,
                    weeklySecondaryPresets, weeklySecondary, weeklySecondaryChange as Function1<Any?, Any?>,
                    weeklySecondaryEdit as Function0<Any?>, composer, 0)

            // progress is read once into a local and reused by both the weekly and the monthly
            // progress blocks.
            val progress = this.progress
            if (progress != null) {
                // Each branch opens a replace group with its own key, including the empty else
                // branches. This lets the composer tell a shown row from an absent one, and the
                // end after each if/else closes whichever group was opened.
                composer.startReplaceGroup(326341910)
                // A progress row appears only for a goal above zero. For example, with
                // weeklyDistance 0 no weekly distance row is drawn even when progress is non-null.
                if (state.weeklyDistance > 0.0f) {
                    composer.startReplaceGroup(326374863)
                    // The week's kilometres pass through kmToDisplay, whose result is cast to
                    // Number and converted to Float. That value is then shown against the weekly
                    // distance goal in distanceUnit.
                    GoalsScreenKt.SportProgressRow_T042LqI(StringResources_androidKt.stringResource(composer,
                            R.string.widget_period_this_week), FlagKt.getFlag(), distanceColor,
                            (kmToDisplay.invoke(progress.weekDistanceKm) as Number).toFloat(), state.weeklyDistance,
                            distanceUnit, composer, 0)
                } else {
                    composer.startReplaceGroup(266495294)
                }
                composer.end(false)
                if (state.weeklyOther > 0.0f) {
                    composer.startReplaceGroup(326846001)
                    val thisWeekLabel = StringResources_androidKt.stringResource(composer,
                            R.string.widget_period_this_week)
                    val weeklySecondaryGoal = state.weeklyOther
                    // The secondary progress value comes from the precomputed weekSecondaryValue
                    // field, not from progress. Only the null check on progress gates it.
                    GoalsScreenKt.SportProgressRow_T042LqI(thisWeekLabel, secondaryIcon, secondaryColor,
                            weekSecondaryValue, weeklySecondaryGoal, secondaryUnit, composer, 0)
                } else {
                    composer.startReplaceGroup(266495294)
                }
                composer.end(false)
            } else {
                composer.startReplaceGroup(266495294)
            }
            // Closes the outer group opened either inside the progress branch or in its else.
            composer.end(false)

            // The monthly section mirrors the weekly one, reading the monthly fields and passing
            // false to the preset helpers.
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 12.0f))
            val monthlyLabel = StringResources_androidKt.stringResource(composer, R.string.goals_monthly)
            val monthlyLabelStyle = (composer.consume(localTypography) as Typography).labelLarge
            TextKt.Text__4IGK_g(monthlyLabel, null, (composer.consume(localColorScheme) as ColorScheme).onSurfaceVariant,
                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, monthlyLabelStyle, composer, 0, 0, 65530)
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 6.0f))
            val monthlyDistanceLabel = StringResources_androidKt.stringResource(composer, R.string.goals_distance)
            val monthlyFlag = FlagKt.getFlag()
            // false selects the monthly distance presets for the same familySlug and
            // alternatePresets.
            val monthlyDistancePresets = GoalsScreenKt.sportDistancePresets(familySlug, false, alternatePresets)
            val monthlyDistance = state.monthlyDistance
            val monthlyDistanceChanged = composer.changed(state) or composer.changed(onUpdateGoal) or
                    composer.changed(convertDistance)
            var monthlyDistanceChange = composer.rememberedValue()
            if (monthlyDistanceChanged || monthlyDistanceChange === empty) {
                // Same construction as the weekly change callback, but with a trailing 2 instead
                // of 0.
                monthlyDistanceChange = GoalsScreenKtExternalSyntheticLambda80(state, onUpdateGoal, convertDistance, 2)
                composer.updateRememberedValue(monthlyDistanceChange)
            }
            val monthlyDistanceEditChanged = composer.changed(onEditCustom) or composer.changed(distanceUnit) or
                    composer.changed(state) or composer.changed(onUpdateGoal) or composer.changed(convertDistance)
            var monthlyDistanceEdit = composer.rememberedValue()
            if (monthlyDistanceEditChanged || monthlyDistanceEdit === empty) {
                // Same construction as the weekly edit callback, but with a trailing 1 instead of
                // 0.
                monthlyDistanceEdit = GoalsScreenKtExternalSyntheticLambda81(onEditCustom, distanceUnit, state,
                        onUpdateGoal, convertDistance, 1)
                composer.updateRememberedValue(monthlyDistanceEdit)
            }
            GoalsScreenKt.GoalRow_hYmLsZ8(monthlyDistanceLabel, distanceUnit, monthlyFlag, distanceColor,
                    monthlyDistancePresets, monthlyDistance, monthlyDistanceChange as Function1<Any?, Any?>,
                    monthlyDistanceEdit as Function0<Any?>, composer, 0)
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 12.0f))

            val monthlySecondaryPresets = GoalsScreenKt.sportSecondaryPresets(familySlug, usesDuration, false,
                    alternatePresets)
            val monthlySecondary = state.monthlyOther
            val monthlySecondaryChanged = composer.changed(state) or composer.changed(onUpdateGoal) or
                    composer.changed(secondaryMetric) or composer.changed(convertSecondary)
            var monthlySecondaryChange = composer.rememberedValue()
            if (monthlySecondaryChanged || monthlySecondaryChange === empty) {
                // Trailing 2 here versus 0 for the weekly secondary change callback.
                monthlySecondaryChange = GoalsScreenKtExternalSyntheticLambda82(state, onUpdateGoal, secondaryMetric,
                        convertSecondary, 2)
                composer.updateRememberedValue(monthlySecondaryChange)
            }
            val monthlySecondaryEditChanged = composer.changed(onEditCustom) or composer.changed(secondaryUnit) or
                    composer.changed(state) or composer.changed(onUpdateGoal) or composer.changed(secondaryMetric) or
                    composer.changed(convertSecondary)
            var monthlySecondaryEdit = composer.rememberedValue()
            if (monthlySecondaryEditChanged || monthlySecondaryEdit === empty) {
                // Trailing 1 here versus 0 for the weekly secondary edit callback.
                monthlySecondaryEdit = GoalsScreenKtExternalSyntheticLambda83(onEditCustom, secondaryUnit, state,
                        onUpdateGoal, secondaryMetric, convertSecondary, 1)
                composer.updateRememberedValue(monthlySecondaryEdit)
            }
            GoalsScreenKt.GoalRow_hYmLsZ8(secondaryLabel, secondaryUnit, secondaryIcon, secondaryColor,
                    monthlySecondaryPresets, monthlySecondary, monthlySecondaryChange as Function1<Any?, Any?>,
                    monthlySecondaryEdit as Function0<Any?>, composer, 0)

            // Monthly progress follows the same pattern as the weekly block: nested replace
            // groups, with rows only for monthly goals above zero.
            if (progress != null) {
                composer.startReplaceGroup(329588974)
                if (state.monthlyDistance > 0.0f) {
                    composer.startReplaceGroup(329622764)
                    // The month's kilometres come from progress.monthDistanceKm and go through
                    // kmToDisplay, as in the weekly row.
                    GoalsScreenKt.SportProgressRow_T042LqI(StringResources_androidKt.stringResource(composer,
                            R.string.widget_period_this_month), FlagKt.getFlag(), distanceColor,
                            (kmToDisplay.invoke(progress.monthDistanceKm) as Number).toFloat(), state.monthlyDistance,
                            distanceUnit, composer, 0)
                } else {
                    composer.startReplaceGroup(266495294)
                }
                composer.end(false)
                if (state.monthlyOther > 0.0f) {
                    composer.startReplaceGroup(330097870)
                    val thisMonthLabel = StringResources_androidKt.stringResource(composer,
                            R.string.widget_period_this_month)
                    val monthlySecondaryGoal = state.monthlyOther
                    // monthSecondaryValue is supplied by the caller, mirroring weekSecondaryValue
                    // for the week.
                    GoalsScreenKt.SportProgressRow_T042LqI(thisMonthLabel, secondaryIcon, secondaryColor,
                            monthSecondaryValue, monthlySecondaryGoal, secondaryUnit, composer, 0)
                } else {
                    composer.startReplaceGroup(266495294)
                }
                composer.end(false)
            } else {
                composer.startReplaceGroup(266495294)
            }
            // Closes the outer monthly progress group opened in either branch.
            composer.end(false)
            // Close the column
            composer.end(true)
        } else {
            // When nothing relevant changed, the composer skips past this group and keeps the
            // previously emitted column unchanged.
            composer.skipToGroupEnd()
        }
        // Unit is returned because the Function3 contract requires a value, even though this
        // lambda only emits UI.
        return Unit
    }
}
