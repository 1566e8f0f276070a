/*
 * Two composable button bodies share one class, selected by classId. Both remember a
 * MapScreenLambda142 click handler built from the stored scope, service, argument and states, then
 * show it in a TextButton. Id 0 keys the handler on scope, service and the Context in argument. Id
 * 1 keys it on the String in argument, scope and service, and enables its button only when two
 * text states and that String are filled in. Both skip their body when shouldExecute says no run
 * is needed.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState

import com.example.isomaps.network.ApiService

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

/**
 * Two text-button lambdas of the map screen in one class; [classId] selects the body.
 * [argument] holds a [Context] for the first and a [String] for the second.
 */
class MapScreenLambda37 private constructor(
    private val classId: Int,
    private val coroutineScope: CoroutineScope,
    private val apiService: ApiService,
    private val argument: Any?,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val fourthState: MutableState<*>,
    private val fifthState: MutableState<*>,
    private val sixthState: MutableState<*>
) : Function2<Composer?, Int, Unit> {

    /**
     * Id 0: the context goes into argument and the six states fill firstState through sixthState
     * in order.
     */
    constructor(
        context: Context,
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>,
        service: ApiService,
        scope: CoroutineScope
    ) : this(0, scope, service, context, state, state1, state2, state3, state4, state5)

    /**
     * Id 1: the String goes into argument and the int state goes into sixthState, which branch 1
     * casts back to ParcelableSnapshotMutableIntState.
     */
    constructor(
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: ParcelableSnapshotMutableIntState,
        service: ApiService,
        s: String,
        scope: CoroutineScope
    ) : this(1, scope, service, s, state, state1, state2, state3, state4, state5)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer?, changed: Int) {
        when (classId) {
            0 -> {
                val context = argument as Context
                val impl = composer as ComposerImpl
                // (changed and 3) != 2 is true unless the caller reported unchanged inputs. On
                // false the body is skipped with skipToGroupEnd.
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val scope = coroutineScope
                    val changedInstance = impl.changedInstance(scope)
                    val service = apiService
                    // Only scope, service and context are keys. The six states are captured, but
                    // replacing one does not rebuild the handler.
                    val invalid = changedInstance or impl.changedInstance(service) or impl.changedInstance(context)
                    var remembered = impl.rememberedValue()
                    if (invalid || remembered === Composer.Empty) {
                        val lambda = MapScreenLambda142(
                            context, firstState, secondState, thirdState, fourthState, fifthState, sixthState,
                            service, scope
                        )
                        impl.updateRememberedValue(lambda)
                        remembered = lambda
                    }
                    CardKt.TextButton(
                        remembered as Function0<Unit>, null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`_lambda$_1888071585`, impl, 805306368, 510
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val s = argument as String
                val state = sixthState as ParcelableSnapshotMutableIntState
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // s is compared by value with changed, while scope and service use
                    // changedInstance. The states are not keys.
                    val textChanged = impl.changed(s)
                    val scope = coroutineScope
                    val scopeChanged = textChanged or impl.changedInstance(scope)
                    val service = apiService
                    val invalid = scopeChanged or impl.changedInstance(service)
                    var remembered = impl.rememberedValue()
                    // secondState and thirdState must hold Strings, because the enabled check
                    // casts them. Blank means empty or whitespace, so "  " in either disables the
                    // button, while s is only checked for length, so s = " " still passes.
                    val state1 = secondState
                    val state2 = thirdState
                    if (invalid || remembered === Composer.Empty) {
                        val lambda = MapScreenLambda142(
                            firstState, state1, state2, fourthState, fifthState, state, service, s, scope
                        )
                        impl.updateRememberedValue(lambda)
                        remembered = lambda
                    }
                    // Enabled only when both fields and the text are filled in.
                    CardKt.TextButton(
                        remembered as Function0<Unit>, null,
                        !(state1.value as String).isBlank() && !(state2.value as String).isBlank() && s.length > 0,
                        null, null, null,
                        ChangelogScreenKt.`_lambda$_1996185485`, impl, 805306368, 506
                    )
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
    }
}
