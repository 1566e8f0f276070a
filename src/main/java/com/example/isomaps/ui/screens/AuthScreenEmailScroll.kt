/*
 * Runs as a two-argument suspend lambda that asks blocEmailVisible to bring itself into view, but
 * only when emailFocalise is true and hauteurIme is positive. invoke makes a fresh copy bound to
 * the caller's continuation through create, then starts that copy's state machine in
 * invokeSuspend. The label field records whether bringIntoView has already been started.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.relocation.BringIntoViewRequesterImpl
import androidx.compose.runtime.MutableState
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.CoroutineSingletons
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`

/**
 * Fait défiler le bloc email à l'écran quand le champ email a le focus et que le clavier est ouvert.
 */
class AuthScreenEmailScroll(
    val hauteurIme: Int,
    val blocEmailVisible: BringIntoViewRequesterImpl,
    val emailFocalise: MutableState<Boolean>,
    continuation: Continuation<*>?,
    val classId: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {
    /**
     * Holds 0 before the first step and 1 once bringIntoView has been called. The next
     * invokeSuspend reads it to know where to resume.
     */
    var label = 0

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        return when (classId) {
            0 -> AuthScreenEmailScroll(hauteurIme, blocEmailVisible, emailFocalise, completion, 0)
            else -> AuthScreenEmailScroll(hauteurIme, blocEmailVisible, emailFocalise, completion, 1)
        }
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        return (create(scope as CoroutineScope, continuation as Continuation<*>) as AuthScreenEmailScroll).invokeSuspend(Unit)
    }

    public override fun invokeSuspend(result: Any?): Any? {
        var outcome: Any? = Unit
        when (label) {
            0 -> {
                ResultKt.throwOnFailure(result)
                // Both conditions are read only once, at the start. With hauteurIme = 0 or
                // emailFocalise false, nothing is requested and Unit is returned at once.
                if (emailFocalise.value && hauteurIme > 0) {
                    // Set before the call so that, if bringIntoView suspends, the resume lands in
                    // branch 1 instead of requesting again.
                    label = 1
                    if (blocEmailVisible.bringIntoView(null, this) === CoroutineSingletons.COROUTINE_SUSPENDED) {
                        outcome = CoroutineSingletons.COROUTINE_SUSPENDED
                    }
                }
            }
            // Reached on resume after bringIntoView has finished. It only rethrows that call's
            // failure, if there is one, and completes with Unit.
            1 -> {
                ResultKt.throwOnFailure(result)
            }
            else -> {
                `Util$$ExternalSyntheticLambda1`.`m$3`("call to 'resume' before 'invoke' with coroutine")
                outcome = null
            }
        }
        return outcome
    }
}
