/*
 * Five composable calls are packed into one Function2 object: each constructor sets classId and
 * spreads up to eight captured values over the untyped slots value0 to value7. invoke then casts
 * the slots back for that classId and calls the matching composable, passing its first argument as
 * the Composer. Because each constructor fills the slots in a different order, every constructor
 * and its branch in invoke must be changed together. Branches 2 and 3 read the second argument as
 * an Int and skip their group when shouldExecute returns false; the other branches forward
 * directly. invoke returns Unit in every branch.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import com.example.isomaps.manager.BleManager
import com.example.isomaps.model.Activity
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.components.QrScannerViewKt
import com.example.isomaps.viewmodel.FoldersViewModel
import kotlinx.coroutines.CoroutineScope
import java.time.LocalDate
import java.util.Locale

// classId selects which captured composable call this instance performs.
class CalendarScreenLambda11 : Function2<Any?, Any?, Any?> {
    /**
     * Set only by the constructors (0, 1, 2, 3 or 4); any value not 0 to 3 falls through to the
     * selection overlay branch.
     */
    val classId: Int
    /**
     * The type held in each slot depends on classId, so a cast in invoke is only valid for the
     * layout its own constructor wrote.
     */
    val value0: Any?
    val value1: Any?
    val value7: Int
    val value2: Any?
    val value6: Function0<Unit>
    val value3: Any?
    val value4: Any?
    val value5: Any?

    constructor(state: MutableState<*>, action: Function0<Unit>, model: FoldersViewModel, changed: Int, firstState: MutableState<*>, secondState: MutableState<*>, thirdState: MutableState<*>, fourthState: MutableState<*>) {
        // Layout for branch 2: the viewmodel in value1 and five states spread over value0 and
        // value2 to value5.
        classId = 2
        value0 = state
        value6 = action
        value1 = model
        value7 = changed
        value2 = firstState
        value3 = secondState
        value4 = thirdState
        value5 = fourthState
    }

    constructor(text1: String, text2: String, text3: String, text4: String, text5: String, action: Function0<Unit>, otherAction: Function0<Unit>, changed: Int) {
        classId = 1
        value0 = text1
        value1 = text2
        value2 = text3
        value3 = text4
        value4 = text5
        value6 = action
        value5 = otherAction
        value7 = changed
    }

    /**
     * Layout for branch 0 follows argument order, with action in value6 and changed in value7.
     */
    constructor(date: LocalDate, locale: Locale, days: ArrayList<*>, items: List<*>, onItem: Function1<*, *>, onDay: Function1<*, *>, action: Function0<Unit>, changed: Int) {
        classId = 0
        value0 = date
        value1 = locale
        value2 = days
        value3 = items
        value4 = onItem
        value5 = onDay
        value6 = action
        value7 = changed
    }

    /**
     * Slots here do not follow argument order: activity goes to value0 and activities to value3,
     * matching the casts in the final branch.
     */
    constructor(activities: List<*>, activity: Activity, manager: BleManager, onSelect: Function1<*, *>, action: Function0<Unit>, secondAction: Function0<Unit>, thirdAction: Function0<Unit>, changed: Int) {
        classId = 4
        value3 = activities
        value0 = activity
        value1 = manager
        value4 = onSelect
        value6 = action
        value2 = secondAction
        value5 = thirdAction
        value7 = changed
    }

    /**
     * scope is the last argument but lands in value0, and context goes to value2; branch 3 reads
     * them back from these slots.
     */
    constructor(changed: Int, context: Context, state: MutableState<*>, otherState: MutableState<*>, intState: ParcelableSnapshotMutableIntState, service: ApiService, action: Function0<Unit>, scope: CoroutineScope) {
        classId = 3
        value0 = scope
        value1 = service
        value7 = changed
        value2 = context
        value6 = action
        value3 = state
        value4 = intState
        value5 = otherState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(v0: Any?, v1: Any?): Any? {
        val value7 = value7
        return when (classId) {
            0 -> {
                // With value7 = 6, the value passed is updateChangedFlags(7), because or 1 always
                // sets bit 0.
                CalendarScreenKt.DayDetail(value0 as LocalDate,value1 as Locale,value2 as ArrayList<CalendarDay>,value3 as List<MergedActivityItem>,value4 as Function1<MergedActivityItem, Unit>,value5 as Function1<CalendarDay, Unit>,value6,(v0 as Composer), AnchoredGroupPath.updateChangedFlags(value7 or 1))
                Unit
            }
            1 -> {
                QrScannerViewKt.PrimerSheet(value0 as String,value1 as String,value2 as String,value3 as String,value4 as String,value6,value5 as Function0<Unit>,(v0 as Composer), AnchoredGroupPath.updateChangedFlags(value7 or 1))
                Unit
            }
            2 -> {
                val state = value0 as State<*>
                val model = value1 as FoldersViewModel
                val firstState = value2 as State<*>
                val secondState = value3 as MutableState<*>
                val thirdState = value4 as MutableState<*>
                val fourthState = value5 as MutableState<*>
                // The second argument is taken as the changed Int; for v1 = 2 the first argument
                // to shouldExecute is false, and for v1 = 3 it is true.
                val v1Int = v1 as Int
                val composer = v0 as ComposerImpl
                if (composer.shouldExecute((v1Int and 3) != 2, v1Int and 1)) {
                    // The three remembered lambdas use fixed keys, so each keeps its identity
                    // across recompositions; the third captures the viewmodel, four states and
                    // value7.
                    AppBarKt.TopAppBar_GHTll3U(Utils_jvmKt.rememberComposableLambda(-1308690541, TracesScreenLambda25(state, 1), composer), null, Utils_jvmKt.rememberComposableLambda(-532442987, FAQScreenLambda3(1, value6), composer), Utils_jvmKt.rememberComposableLambda(-1448489794, FoldersScreenLambda10(state,model,value7,firstState,secondState,thirdState,fourthState), composer), 0f, null, null, composer, 3462, 242)
                } else {
                    // When shouldExecute returns false, the bar is not emitted and the rest of the
                    // group is skipped.
                    composer.skipToGroupEnd()
                }
                Unit
            }
            3 -> {
                val scope = value0 as CoroutineScope
                val service = value1 as ApiService
                val context = value2 as Context
                val state = value3 as MutableState<*>
                val intState = value4 as ParcelableSnapshotMutableIntState
                val otherState = value5 as MutableState<*>
                val v1Int = v1 as Int
                val composer = v0 as ComposerImpl
                if (composer.shouldExecute((v1Int and 3) != 2, v1Int and 1)) {
                    val value6Lambda = value6
                    // Rebuild the click handler only when one of its captured inputs changed
                    val changed = composer.changedInstance(scope) or composer.changedInstance(service) or composer.changed(value7) or composer.changedInstance(context) or composer.changed(value6Lambda)
                    // On first composition this returns Composer.Empty, so a handler is created
                    // even when no input reports a change.
                    var onClick = composer.rememberedValue()
                    if (changed || onClick === Composer.Empty) {
                        onClick = MapScreenLambda152(value7, context, state, otherState, intState, service, value6Lambda, scope)
                        // Storing the handler lets later recompositions reuse the same instance
                        // until scope, service, value7, context or value6 changes.
                        composer.updateRememberedValue(onClick)
                    }
                    // The remembered value comes back as Any?, so it is cast to Function0<Unit>
                    // before it is passed as the click handler.
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_584423318`, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Reached for classId 4, the only other value a constructor sets; value4 is cast
                // to a Function1 over Activity here.
                SelectionScreenKt.ActivitySelectionOverlay(value3 as List<Activity>,value0 as Activity,value1 as BleManager,value4 as Function1<Activity, Unit>,value6,value2 as Function0<Unit>,value5 as Function0<Unit>,(v0 as Composer), AnchoredGroupPath.updateChangedFlags(value7 or 1))
                Unit
            }
        }
    }
}
