/*
 * Runs one chat action as a launchable coroutine body: invoke casts owner to the receiver its
 * classId expects and passes first and second unchanged.
 */
package com.example.isomaps.viewmodel

import com.example.isomaps.manager.ImageTimelineRenderer
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies of ChatViewModelActions.kt, started with `launch`; [classId] picks the body in
 * the file's order: 0 addMemberAndReload, 1 deleteMessageAndRefresh, 2 loadMessages,
 * 3 removeMemberAndRefresh, 4 unpinMessageAndRefresh, 5 renderSessionAndShow.
 */
class ChatViewModelAddMember1(
    private val owner: Any?,
    private val first: Int,
    private val second: Int,
    continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any classId other than 0 to 4 falls to the renderer branch, so owner must then be an
        // ImageTimelineRenderer.Session or the cast throws ClassCastException.
        when (classId) {
            0 -> (owner as ChatViewModel).addMemberAndReload(first, second)
            1 -> (owner as ChatViewModel).deleteMessageAndRefresh(first, second)
            2 -> (owner as ChatViewModel).loadMessages(first, second)
            3 -> (owner as ChatViewModel).removeMemberAndRefresh(first, second)
            4 -> (owner as ChatViewModel).unpinMessageAndRefresh(first, second)
            else -> renderSessionAndShow(owner as ImageTimelineRenderer.Session, first, second)
        }
    }
}
