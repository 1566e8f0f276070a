/*
 * Called as a no-argument callback, it starts one coroutine and returns at once without waiting.
 * The classId 0 form launches on the FoldersViewModel scope with that view model and both ids, and
 * wraps the callback, the folder id and onDone into a completion callback for the job. The classId
 * 1 form launches on a scope supplied by the caller, with the ApiService, both ids and onDone.
 */
package com.example.isomaps.ui.screens

import androidx.lifecycle.viewModelScope
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModelPinMessage1
import com.example.isomaps.viewmodel.FoldersViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.JobKt

// Launches a folder job either on the view model's scope (classId 0) or on a given scope with the API service.
class FoldersScreenKtExternalSyntheticLambda26 : Function0<Any?> {
    val classId: Int
    /**
     * Holds the view model for classId 0 or the CoroutineScope for classId 1. payload likewise
     * holds the Function1 callback or the ApiService, and invoke casts both by classId.
     */
    val scopeSource: Any?
    val firstId: Int
    val secondId: Int
    val payload: Any?
    val onDone: Function0<*>

    /**
     * The folder picker sheet in this package uses this constructor, passing the folder id as
     * firstId and its item id as secondId.
     */
    constructor(
        model: FoldersViewModel,
        firstId: Int,
        secondId: Int,
        callback: Function1<*, *>,
        onDone: Function0<*>,
    ) {
        classId = 0
        scopeSource = model
        this.firstId = firstId
        this.secondId = secondId
        payload = callback
        this.onDone = onDone
    }

    override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val model = scopeSource as FoldersViewModel
                val callback = payload as Function1<*, *>
                val folderId = firstId
                val onComplete = MapScreenKtExternalSyntheticLambda166(callback, folderId, onDone, 2)
                val scope = model.viewModelScope
                JobKt.`launch$default`(3, null,
                    ChatViewModelPinMessage1(model, folderId, secondId, onComplete, null, 3), scope)
            }
            else -> {
                val scope = scopeSource as CoroutineScope
                val service = payload as ApiService
                JobKt.`launch$default`(3, null,
                    ChatViewModelPinMessage1(service, firstId, secondId, onDone, null, 1), scope)
            }
        }
        return Unit
    }

    constructor(
        scope: CoroutineScope,
        service: ApiService,
        firstId: Int,
        secondId: Int,
        onDone: Function0<*>,
    ) {
        classId = 1
        scopeSource = scope
        payload = service
        this.firstId = firstId
        this.secondId = secondId
        this.onDone = onDone
    }
}
