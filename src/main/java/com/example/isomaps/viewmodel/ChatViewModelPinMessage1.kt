/*
 * Carries a view model or API owner plus three untyped arguments across a `launch` call. When the
 * coroutine runs, invoke casts them back and forwards them to the suspend function that classId
 * picks. A caller that passes the wrong types for its classId fails with ClassCastException only
 * at that point, not at construction.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.network.ApiService
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies of ChatViewModelPinMessage.kt, started with `launch`; [classId] picks the body
 * in the file's order: 0 pinMessage, 1 cancelCarpoolRequest, 2 startLiveShare, 3 addFolderItem,
 * 4 removeFolderItem, 5 finalDrain.
 */
class ChatViewModelPinMessage1(
    private val owner: Any?,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {

    /** The pin action: message [msgId] of conversation [convId], errors to [onError]. */
    constructor(model: ChatViewModel, msgId: Int, onError: (String) -> Unit, convId: Int, continuation: Continuation<*>?) :
        this(model, convId, msgId, onError, 0)

    /**
     * The generic shape: the continuation is dropped and classId moves from fifth to last place.
     */
    constructor(owner: Any?, first: Any?, second: Any?, third: Any?, continuation: Continuation<*>?, classId: Int) :
        this(owner, first, second, third, classId)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            // The pin constructor stores convId in first and msgId in second, so pinMessage
            // receives (convId, msgId, onError).
            0 -> (owner as ChatViewModel).pinMessage(first as Int, second as Int, third as (String) -> Unit)
            1 -> cancelCarpoolRequest(owner as ApiService, first as Int, second as Int, third as () -> Unit)
            2 -> (owner as ChatViewModel).startLiveShare(first as Int, second as Int, third as (Boolean, String?) -> Unit)
            3 -> (owner as FoldersViewModel).addFolderItem(first as Int, second as Int, third as () -> Unit)
            4 -> (owner as FoldersViewModel).removeFolderItem(first as Int, second as Int, third as () -> Unit)
            else -> (owner as TrackingViewModel).finalDrain()
        }
    }
}
