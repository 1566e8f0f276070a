/*
 * Wraps four composable calls behind one Function2, chosen by classId: a period selector, an
 * attachment picker dialog, a GPX import choice sheet, and a floating create button for a new
 * chat. Each public constructor stores its arguments in the shared fields in a shuffled order, and
 * invoke casts them back in the order its target expects. The first three cases forward directly
 * with fixed changed flags. The last reads the step, name and members state to decide whether to
 * show the button.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.LocalColorScheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.updateChangedFlags

import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.viewmodel.ChatViewModel

public class StatsScreenKtExternalSyntheticLambda48 private constructor(
    private val classId: Int,
    private val subject: Any?,
    private val selection: Any?,
    private val flag: Boolean,
    private val handler: Function<*>,
    private val options: Any?,
    private val extra: Any?,
    private val listener: Any?
) : Function2<Any?, Any?, Unit> {

    /**
     * Traced: function goes to options, function1 to selection, function2 to handler, function3 to
     * listener and function4 to extra. The sheet therefore receives them back as function, then
     * function1 through function4, in order.
     */
    public constructor(payload: GpxImportPayload, z: Boolean, function: Function0<Unit>, function1: Function0<Unit>,
            function2: Function0<Unit>, function3: Function0<Unit>, function4: Function0<Unit>, changed: Int) :
            this(2, payload, function1, z, function2, function, function4, function3)

    public constructor(list: List<StatsPeriod>, period: StatsPeriod, z: Boolean, function: Function1<StatsPeriod, Unit>,
            list1: List<Int>, integer: Int?, function1: Function1<Int?, Unit>, changed: Int) :
            this(0, list, period, z, function, list1, integer, function1)

    /**
     * Here subject holds the done callback, selection the step state, options the model, handler
     * the created callback, listener the name state and extra the members state.
     */
    public constructor(z: Boolean, function: Function0<Unit>, model: ChatViewModel, function1: Function1<*, *>,
            state: ParcelableSnapshotMutableIntState, state1: MutableState<*>, state2: MutableState<*>) :
            this(3, function, state, z, function1, model, state2, state1)

    /**
     * The dialog call restores the order function, function1 through function5 by reading subject,
     * options, selection, handler, listener and extra in turn.
     */
    public constructor(z: Boolean, function: Function0<Unit>, function1: Function0<Unit>, function2: Function0<Unit>,
            function3: Function0<Unit>, function4: Function0<Unit>, function5: Function0<Unit>, changed: Int) :
            this(1, function, function2, z, function3, function1, function5, function4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?) {
        val composer = composerArg as Composer
        when (classId) {
            0 -> {
                StatsScreenKt.PeriodSelector(subject as List<StatsPeriod>, selection as StatsPeriod, flag, handler as Function1<StatsPeriod, Unit>, options as List<Int>, extra as Int?, listener as Function1<Int?, Unit>, composer, updateChangedFlags(1))
            }
            1 -> {
                ChatDetailScreenKt.AttachmentPickerDialog(flag, subject as Function0<Unit>, options as Function0<Unit>, selection as Function0<Unit>, handler as Function0<Unit>, listener as Function0<Unit>, extra as Function0<Unit>, composer, updateChangedFlags(1794049))
            }
            2 -> {
                AuthScreenKt.GpxImportChoiceSheetContent(subject as GpxImportPayload, flag, options as Function0<Unit>, selection as Function0<Unit>, handler as Function0<Unit>, listener as Function0<Unit>, extra as Function0<Unit>, composer, updateChangedFlags(1769481))
            }
            else -> {
                val onDone = subject as Function0<Unit>
                val model = options as ChatViewModel
                val onCreated = handler as Function1<*, *>
                val step = selection as ParcelableSnapshotMutableIntState
                val name = listener as MutableState<*>
                val members = extra as MutableState<*>
                val changed = changedArg as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The create button shows on step 1 once a name and at least two members are set
                    if (step.intValue == 1 && !(name.value as String).isBlank() && (members.value as Set<*>).size >= 2) {
                        composer.startReplaceGroup(-165366032)
                        val primary = composer.consume(LocalColorScheme).primary
                        val onPrimary = composer.consume(LocalColorScheme).onPrimary
                        // The click lambda is rebuilt only on first composition or when flag,
                        // onDone, model or onCreated change. Otherwise the remembered one is
                        // reused, so the button keeps the same callback instance.
                        val invalid = composer.changed(flag) or composer.changed(onDone) or composer.changedInstance(model) or composer.changed(onCreated)
                        var value = composer.rememberedValue()
                        if (invalid || value == Composer.Empty) {
                            val lambda = NewChatScreenKtExternalSyntheticLambda4(flag, onDone, model, name, members, onCreated, 0)
                            composer.updateRememberedValue(lambda)
                            value = lambda
                        }
                        ExtendedFloatingActionButton(value as Function0<Unit>, null, false, null, primary, onPrimary, null, composer, 54)
                    } else {
                        // Both branches share the endReplaceGroup below, which keeps groups
                        // balanced whether or not the button appears.
                        composer.startReplaceGroup(-168305576)
                    }
                    composer.endReplaceGroup()
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
