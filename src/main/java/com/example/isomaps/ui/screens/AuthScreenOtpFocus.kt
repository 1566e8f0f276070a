/*
 * A suspend lambda that only requests focus through otpFocusRequester. It never suspends, so it
 * keeps no label state. invoke makes a fresh copy through create, runs it at once and returns Unit
 * whatever invokeSuspend gives back.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.focus.FocusRequester
import kotlin.ResultKt
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Donne le focus au champ du code SMS.
 */
class AuthScreenOtpFocus(
    val otpFocusRequester: FocusRequester,
    continuation: Continuation<*>?,
    val classId: Int
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<*> {
        // All three classId values give copies that behave the same in invokeSuspend; only the
        // stored classId differs.
        return when (classId) {
            0 -> AuthScreenOtpFocus(otpFocusRequester, completion, 0)
            1 -> AuthScreenOtpFocus(otpFocusRequester, completion, 1)
            else -> AuthScreenOtpFocus(otpFocusRequester, completion, 2)
        }
    }

    override fun invoke(scope: Any?, continuation: Any?): Any? {
        (create(scope as CoroutineScope, continuation as Continuation<*>) as AuthScreenOtpFocus).invokeSuspend(Unit)
        return Unit
    }

    public override fun invokeSuspend(result: Any?): Any? {
        // Rethrows if started with a failed result. Otherwise focus is requested with the default
        // arguments.
        ResultKt.throwOnFailure(result)
        FocusRequester.`requestFocus_3ESFkO8$default`(otpFocusRequester)
        return Unit
    }
}
