/*
 * Renders a padded, vertically scrolling column that holds two uppercase section headings, each
 * followed by a full-width rounded card drawn in the theme's surface colour. The first card's
 * content is a GoalsZonesCardLambda. It receives the shared state holders, a ride flag, the sync
 * time and a save action that is remembered across recompositions. The second card's content is a
 * MapScreenSectionLambda, built from the store, the scope and the three extra states. The caller
 * owns all of the state and passes it in by reference, so these lambdas read and write the same
 * MutableState objects.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.data.GoalsStore
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Acts as the content lambda of a padded layout, taking padding, composer and change flags. The
 * state holders are read at each composition, but lastSyncMillis is a plain Long, so a new value
 * only takes effect through a new instance of this class.
 */
class GoalsContentLambda(
    val store: GoalsStore,
    val scope: CoroutineScope,
    val rideMode: MutableState<String>,
    val selectedGoal: MutableState<Any?>,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val zone1Min: MutableState<Any?>,
    val zone2Min: MutableState<Any?>,
    val zone3Min: MutableState<Any?>,
    val zone4Min: MutableState<Any?>,
    val zone5Min: MutableState<Any?>,
    val zone1Max: MutableState<Any?>,
    val zone2Max: MutableState<Any?>,
    val zone3Max: MutableState<Any?>,
    val zone4Max: MutableState<Any?>,
    val zone5Max: MutableState<Any?>,
    val distanceGoal: MutableState<Any?>,
    val durationGoal: MutableState<Any?>,
    val paceGoal: MutableState<Any?>,
    val weeklyCount: ParcelableSnapshotMutableIntState,
    val goalA: MutableState<Any?>,
    val goalB: MutableState<Any?>,
    val goalC: MutableState<Any?>,
    val goalD: MutableState<Any?>,
    val goalE: MutableState<Any?>,
    val goalF: MutableState<Any?>,
    val goalG: MutableState<Any?>,
    val goalH: MutableState<Any?>,
    val goalI: MutableState<Any?>,
    val goalJ: MutableState<Any?>,
    val lastSyncMillis: Long,
    val extraA: MutableState<Any?>,
    val extraB: MutableState<Any?>,
    val extraC: MutableState<Any?>,
) : Function3<PaddingValues, Composer?, Int, Unit> {
    /**
     * The composer must be a ComposerImpl, because it is cast without a check both inside the flag
     * test and on the line after it.
     */
    override fun invoke(
        padding: PaddingValues,
        composer: Composer?,
        changed: Int,
    ) {
        // Starts from the caller's flags and adds a padding comparison only when the bits under
        // mask 6 are still zero.
        var dirty = changed
        if (dirty and 6 == 0) {
            // With changed = 0 and an unchanged padding, dirty becomes 2. If the padding has
            // changed, dirty becomes 4.
            dirty = dirty or if ((composer as ComposerImpl).changed(padding)) 4 else 2
        }
        val impl = composer as ComposerImpl
        // Continuing the example, dirty 2 and 0x13 gives 2, which differs from 18, so the body
        // runs. Only the exact masked value 18 lets the composer skip.
        if (impl.shouldExecute(dirty and 0x13 != 18, dirty and 1)) {
            // The chain is full size, then vertical scroll, then the given padding, then a 16
            // inset. Because both paddings come after the scroll, they sit inside the scrolled
            // region and move with the content.
            val modifier = OffsetKt.padding_3ABfNKs(
                OffsetKt.padding(
                    ImageKt.`verticalScroll$default`(
                        SizeKt.FillWholeMaxSize,
                        ImageKt.rememberScrollState(impl),
                        false,
                        14,
                    ),
                    padding,
                ),
                16.0f,
            )
            // Children are stacked from the top and aligned to the start edge.
            val policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, impl, 0)
            val compoundKeyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalScope()
            val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
            val constructor = ComposeUiNode.Constructor
            // A node that already exists is reused. A new node is created only while the composer
            // is inserting, that is, on first composition of this group.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(impl, localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written on insertion or when the remembered value no longer matches,
            // which avoids a redundant update on every recomposition.
            if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(impl, materialized, ComposeUiNode.SetModifier)

            // Locale.ROOT keeps the uppercasing independent of the device locale, so
            // locale-specific case rules such as Turkish dotted i do not change the titles.
            val locale = Locale.ROOT
            val title = StringResources_androidKt.stringResource(impl, R.string.hr_zones_title).uppercase(locale)
            val typographyLocal = TypographyKt.LocalTypography
            val titleMedium = (impl.consume(typographyLocal) as Typography).titleMedium
            val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
            TextKt.Text__4IGK_g(
                title, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L, null, null, null,
                0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 0, 0, 65530,
            )
            val companion = Modifier.Companion
            // The result is true only for the exact string "ride". Any other value, including a
            // different letter case, counts as not ride.
            val isRide = `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 8.0f, impl, rideMode) == "ride"

            // The save action is remembered until the store or the scope changes.
            val storeOrScopeChanged = impl.changedInstance(store) or impl.changedInstance(scope)
            // On first composition the slot holds Composer.Companion.Empty, which forces the save
            // lambda to be built and stored.
            var onSave = impl.rememberedValue()
            if (storeOrScopeChanged || onSave === Composer.Companion.Empty) {
                onSave = GoalsSaveLambda(
                    store, scope, selectedGoal, selectedTab, zone1Min, zone2Min, zone3Min, zone4Min, zone5Min,
                    zone1Max, zone2Max, zone3Max, zone4Max, zone5Max, distanceGoal, durationGoal, paceGoal,
                    weeklyCount, goalA, goalB, goalC, goalD, goalE, goalF, goalG, goalH, goalI, goalJ,
                )
                // The new instance replaces the stored one, so later recompositions reuse it until
                // store or scope is a different object.
                impl.updateRememberedValue(onSave)
            }
            CardKt.Card(
                OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 0.0f, 0.0f, 12.0f, 7),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f),
                CardKt.cardColors_ro_MJ88((impl.consume(colorSchemeLocal) as ColorScheme).surface, impl, 0),
                null,
                null,
                Utils_jvmKt.rememberComposableLambda(
                    -1158949925,
                    GoalsZonesCardLambda(
                        isRide, store, onSave as Function0<*>, rideMode, lastSyncMillis, paceGoal, selectedGoal,
                        durationGoal, zone1Min, goalA, goalC, goalE, goalG, goalI, zone2Min, zone4Min, zone1Max,
                        zone3Max, zone5Max, goalB, goalD, goalF, goalH, goalJ, zone3Min, zone5Min, zone2Max,
                        zone4Max, distanceGoal, weeklyCount, selectedTab,
                    ),
                    impl,
                ),
                impl,
                196614,
                24,
            )

            // Fetches the physio_section_title string, which is then uppercased with the same root
            // locale as the first heading.
            val physioTitle = `WorkerUpdater$$ExternalSyntheticOutline0`.`m$1`(
                4.0f,
                R.string.physio_section_title,
                impl,
                impl,
                companion,
            ).uppercase(locale)
            val physioTitleStyle = (impl.consume(typographyLocal) as Typography).titleMedium
            TextKt.Text__4IGK_g(
                physioTitle, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L, null, null,
                null, 0L, null, null, 0L, 0, false, 0, 0, physioTitleStyle, impl, 0, 0, 65530,
            )
            // Uses the same shape and surface colour as the zones card, so the two sections look
            // alike.
            CardKt.Card(
                OffsetKt.`padding_qDBjuR0$default`(
                    `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 8.0f, impl, companion, 1.0f),
                    0.0f, 0.0f, 0.0f, 12.0f, 7,
                ),
                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f),
                CardKt.cardColors_ro_MJ88((impl.consume(colorSchemeLocal) as ColorScheme).surface, impl, 0),
                null,
                null,
                Utils_jvmKt.rememberComposableLambda(
                    1328788292,
                    MapScreenSectionLambda(store, scope, extraA, extraB, extraC, 5),
                    impl,
                ),
                impl,
                196614,
                24,
            )
            // Closes the node group opened by startReusableNode. It must stay paired with that
            // call, or the composer's group structure breaks.
            impl.end(true)
        } else {
            // When the flags show no change, the previously emitted column is kept and nothing
            // inside it runs.
            impl.skipToGroupEnd()
        }
    }
}
