/*
 * Runs one connection toggle as a coroutine body. invokeSuspend calls onConnect(context) when
 * checked is true and onDisconnect otherwise, and it never suspends. invoke first calls create to
 * build a fresh copy bound to the given continuation, then runs that copy once and returns Unit.
 * Both classId branches behave the same; classId is only carried into each copy. The file-level
 * suppression lets the class extend the standard library's internal SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.ui.screens

import android.content.Context

import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function2

import kotlinx.coroutines.CoroutineScope

class ServiceRowToggleCoroutine(
    private val checked: Boolean,
    private val onConnect: (Context) -> Unit,
    private val context: Context,
    private val onDisconnect: () -> Unit,
    completion: Continuation<Any?>?,
    private val classId: Int
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Any?>, Any> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        when (classId) {
            0 -> return com.example.isomaps.ui.screens.ServiceRowToggleCoroutine(checked, onConnect, context, onDisconnect, completion as Continuation<Any?>, 0)
            else -> return com.example.isomaps.ui.screens.ServiceRowToggleCoroutine(checked, onConnect, context, onDisconnect, completion as Continuation<Any?>, 1)
        }
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Any?>): Any {
        when (classId) {
            0 -> (create(p1, p2) as com.example.isomaps.ui.screens.ServiceRowToggleCoroutine).invokeSuspend(Result.success(Unit))
            else -> (create(p1, p2) as com.example.isomaps.ui.screens.ServiceRowToggleCoroutine).invokeSuspend(Result.success(Unit))
        }
        return Unit
    }

    /**
     * result is ignored, because the body has no suspension point to resume from.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (classId) {
            0 -> {
                if (checked) onConnect(context) else onDisconnect()
            }
            else -> {
                if (checked) onConnect(context) else onDisconnect()
            }
        }
        return Unit
    }
}
