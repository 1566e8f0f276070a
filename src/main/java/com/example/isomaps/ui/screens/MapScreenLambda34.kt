/*
 * Implements six different map-screen callbacks in one two-argument function. Each public
 * constructor fixes classId and places its arguments into the eight untyped slots in its own
 * order, and invoke casts those slots back according to classId. Ids 0, 1 and 5 are composable
 * bodies taking a Composer and changed flags: they remember a MapScreenLambda205 click handler
 * keyed on some captured inputs and show it in a TextButton or IconButton. Ids 1 and 5 show a
 * small spinner instead while a boolean state is true. Id 2 is a drag handler, and ids 3 and 4
 * call GroupTab and SosCountdownDialog again with their captured arguments. Because slot order
 * differs per constructor, a constructor and its branch in invoke must change together.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CardKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.dp

import com.example.isomaps.model.Hike
import com.example.isomaps.model.SmsProvider
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.HikeRepository

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

/**
 * Several lambdas of the map screen in one class; [classId] selects which body runs
 * and how the captured values in the slots are read.
 */
class MapScreenLambda34 private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val seventh: Any?,
    private val eighth: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds id 5: context, scope and hike fill the first three slots, the four states go to
     * fourth through seventh, and the ApiService goes to eighth. Branch 5 reads the fourth slot as
     * its busy flag.
     */
    constructor(
        context: Context,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        hike: Hike?,
        service: ApiService,
        scope: CoroutineScope
    ) : this(5, context, scope, hike, state, state1, state2, state3, service)

    /**
     * Builds id 1 with the same slot layout as id 5 but a HikeRepository in the eighth slot.
     * Branch 1 reads its busy flag from the fifth slot, not the fourth.
     */
    constructor(
        context: Context,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        hike: Hike?,
        repository: HikeRepository,
        scope: CoroutineScope
    ) : this(1, context, scope, hike, state, state1, state2, state3, repository)

    /**
     * Builds id 0: context, list and the Function0 fill the first three slots, and the five states
     * follow in order.
     */
    constructor(
        context: Context,
        list: List<*>,
        function: Function0<*>,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>
    ) : this(0, context, list, function, state, state1, state2, state3, state4)

    /**
     * Builds id 2, the drag handler. state is the accumulated drag offset, state1 the dragged
     * item's key, state2 its base offset, state3 the target Rect and state4 the inside flag. The
     * last state, state5, goes to the third slot and holds the hovered key.
     */
    constructor(
        map: SnapshotStateMap<*, *>,
        feedback: HapticFeedback,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>
    ) : this(2, map, feedback, state5, state, state1, state2, state3, state4)

    // The trailing flags are not stored.
    constructor(
        list: List<*>,
        provider: SmsProvider?,
        s: String?,
        d: Double?,
        d1: Double?,
        function: Function0<*>,
        function1: Function0<*>,
        function2: Function0<*>,
        changed: Int
    ) : this(4, provider, list, function, s, d, d1, function1, function2)

    // The trailing flags are not stored.
    constructor(
        list: List<*>,
        s: String?,
        function: Function1<*, *>,
        s1: String?,
        function1: Function1<*, *>,
        set: Set<*>,
        function2: Function1<*, *>,
        function3: Function1<*, *>,
        changed: Int
    ) : this(3, s, list, function, s1, function1, set, function2, function3)

    /**
     * p1 and p2 mean different things per branch. Ids 0, 1 and 5 take a Composer and the changed
     * bitmask, ids 3 and 4 use only the Composer, and id 2 takes a PointerInputChange and a drag
     * delta. Every branch returns Unit.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val context = first as Context
                val list = second as List<*>
                val function = third as Function0<*>
                val state = fourth as MutableState<*>
                val state1 = fifth as MutableState<*>
                val state2 = sixth as MutableState<*>
                val state3 = seventh as MutableState<*>
                val state4 = eighth as MutableState<*>
                val composer = p1 as Composer
                val changedFlags = p2 as Int
                val impl = composer as ComposerImpl
                // (changedFlags and 3) != 2 is true unless the caller marked the inputs unchanged.
                // When shouldExecute returns false, skipToGroupEnd skips the body while keeping
                // its remembered values.
                if (impl.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Only context, list and function are keys. A new state object alone does not
                    // rebuild the remembered handler.
                    val invalid = impl.changedInstance(context) or impl.changedInstance(list) or impl.changed(function)
                    var remembered = impl.rememberedValue()
                    // Composer.Empty means nothing has been remembered at this position yet, as on
                    // first composition.
                    if (invalid || remembered === Composer.Empty) {
                        remembered = MapScreenLambda205(context, list, function, state, state1, state2, state3, state4)
                        impl.updateRememberedValue(remembered)
                    }
                    CardKt.TextButton(
                        remembered as Function0<Unit>, null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`lambda$2094789504`, impl, 805306368, 510
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val state = fourth as MutableState<*>
                val scope = second as CoroutineScope
                val hike = third as Hike?
                val repository = eighth as HikeRepository
                val context = first as Context
                val state1 = fifth as MutableState<*>
                val state2 = sixth as MutableState<*>
                val state3 = seventh as MutableState<*>
                val composer = p1 as Composer
                val changedFlags = p2 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // The fifth slot is the busy flag. While it is true a 20dp
                    // CircularProgressIndicator stands in place of the button, so no click handler
                    // is shown.
                    if (state1.value as Boolean) {
                        // Spinner and button each sit in their own replace group with a distinct
                        // key, closed by end(false), so switching between them replaces the group
                        // as a whole.
                        impl.startReplaceGroup(-499850836)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                            Modifier.Companion.size(20.dp), 0L, 0.0f, 0L, 0, impl, 6, 30
                        )
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-499720760)
                        // The fourth state is compared with changed, and scope, hike, repository
                        // and context with changedInstance. The other states reach the handler
                        // without being keys.
                        val invalid = impl.changed(state) or impl.changedInstance(scope) or impl.changedInstance(hike) or
                            impl.changedInstance(repository) or impl.changedInstance(context)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered === Composer.Empty) {
                            val lambda = MapScreenLambda205(scope, state2, state, state3, hike, context, state1, repository, 3)
                            impl.updateRememberedValue(lambda)
                            remembered = lambda
                        }
                        CardKt.IconButton(
                            remembered as Function0<Unit>, null, false, null,
                            ChangelogScreenKt.`_lambda$_1895997765`, impl, 196608, 30
                        )
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val map = first as SnapshotStateMap<String?, Rect>
                val feedback = second as HapticFeedback
                val state = fourth as MutableState<Offset>
                val state1: State<*> = fifth as MutableState<*>
                val state2: State<*> = sixth as MutableState<*>
                val state3: State<*> = seventh as MutableState<*>
                val state4 = eighth as MutableState<Boolean>
                val state5 = third as MutableState<String?>
                val change = p1 as PointerInputChange
                val offset = p2 as Offset
                // Consuming the change marks this movement as handled, so other pointer handlers
                // can see it was used.
                change.consume()
                // Deltas accumulate, so the fourth slot holds the total drag offset.
                state.value = state.value + offset
                // Looks up the dragged item's own bounds by its key in the fifth slot. If the key
                // has no Rect, the event changes nothing more than the offset.
                val rect = map[state1.value as String?]
                if (rect != null) {
                    // Example: base offset (100,200) plus drag (30,-50) gives (130,150). A 40 by
                    // 20 Rect then puts the centre at (150,160), which is tested against the
                    // target Rect from the seventh slot.
                    val origin = (state2.value as Offset) + state.value
                    val halfWidth = (rect.right - rect.left) / 2.0f
                    val halfHeight = (rect.bottom - rect.top) / 2.0f
                    val center = origin + Offset(halfWidth, halfHeight)
                    val inside = (state3.value as Rect).contains(center)
                    // Vibrate only when the dragged item newly enters the target area.
                    if (inside && !DashboardScreenKt.`DashboardScreen$lambda$48`(state4)) {
                        feedback.performHapticFeedback(HapticFeedbackType(0))
                    }
                    // Storing the result lets the next drag event tell whether the centre has just
                    // entered the target.
                    state4.value = inside
                    val insideNow = state4.value
                    var hovered: String? = null
                    // Outside the target, the first other entry, in map iteration order, whose
                    // Rect contains the centre becomes the hovered key, or null if none does.
                    // Inside the target, hovering is cleared.
                    if (!insideNow) {
                        for ((key, value) in map.entries) {
                            if (key != state1.value as String? && value.contains(center)) {
                                hovered = key
                                break
                            }
                        }
                        state5.value = hovered
                        return Unit
                    }
                    state5.value = null
                }
                return Unit
            }
            3 -> {
                val list = second as List<*>
                val s = first as String?
                val function = third as Function1<*, *>
                val s1 = fourth as String?
                val function1 = fifth as Function1<*, *>
                val set = sixth as Set<*>
                val function2 = seventh as Function1<*, *>
                val function3 = eighth as Function1<*, *>
                // p2 is ignored here. GroupTab gets the captured arguments plus a changed value
                // that updateChangedFlags derives from a fixed constant.
                val composer = p1 as Composer?
                AuthScreenKt.GroupTab(
                    list, s, function, s1, function1, set, function2, function3, composer,
                    AnchoredGroupPath.updateChangedFlags(14180737)
                )
                return Unit
            }
            4 -> {
                val list = second as List<*>
                val provider = first as SmsProvider?
                val s = fourth as String?
                val d = fifth as Double?
                val d1 = sixth as Double?
                val function = third as Function0<*>
                val function1 = seventh as Function0<*>
                val function2 = eighth as Function0<*>
                // Like id 3, this ignores p2 and passes SosCountdownDialog a fixed constant
                // through updateChangedFlags.
                val composer = p1 as Composer?
                TracesScreenKt.SosCountdownDialog(
                    list, provider, s, d, d1, function, function1, function2, composer,
                    AnchoredGroupPath.updateChangedFlags(115015681)
                )
                return Unit
            }
            else -> {
                // Mirrors id 1 but with an ApiService. It takes its busy flag from the fourth slot
                // and keys the handler on no state at all.
                val scope = second as CoroutineScope
                val hike = third as Hike?
                val service = eighth as ApiService
                val context = first as Context
                val state = fourth as MutableState<*>
                val state1 = fifth as MutableState<*>
                val state2 = sixth as MutableState<*>
                val state3 = seventh as MutableState<*>
                val composer = p1 as Composer
                val changedFlags = p2 as Int
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    if (state.value as Boolean) {
                        impl.startReplaceGroup(812131262)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                            Modifier.Companion.size(20.dp), 0L, 0.0f, 0L, 0, impl, 6, 30
                        )
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(812277706)
                        val invalid = impl.changedInstance(scope) or impl.changedInstance(hike) or
                            impl.changedInstance(service) or impl.changedInstance(context)
                        var remembered = impl.rememberedValue()
                        if (invalid || remembered === Composer.Empty) {
                            // The states reach the handler in a different order than in id 1, with
                            // the busy state after context and 5 as the last argument.
                            remembered = MapScreenLambda205(scope, state1, state2, state3, hike, context, state, service, 5)
                            impl.updateRememberedValue(remembered)
                        }
                        CardKt.IconButton(
                            remembered as Function0<Unit>, null, false, null,
                            `ComposableSingletons$MapScreenKt`.`_lambda$_542831621`, impl, 196608, 30
                        )
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
