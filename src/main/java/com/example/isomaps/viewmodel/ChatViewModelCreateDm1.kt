package com.example.isomaps.viewmodel

import androidx.compose.runtime.MutableState
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.util.AppEvents
import com.example.isomaps.util.AppLog
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies started with `launch`; [classId] picks the body: 5 cancels the flyover video of
 * activity [id] and clears the status held by [third]; 9 leaves community [id] and tells [third]
 * whether it worked; 10 deletes folder [id] and reloads the folders.
 */
class ChatViewModelCreateDm1(
    private val owner: Any?,
    private val id: Int,
    private val third: Any?,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
    private val classId: Int,
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            5 -> try {
                // A successful cancel leaves no render under way, so the shown status goes.
                if ((owner as FlyoverVideoApi).cancel(id).isSuccessful) (third as MutableState<Any?>).value = null
            } catch (e: Exception) {
                AppLog.push("E", "FlyoverVideo", "Cancel failed", e)
            }
            9 -> {
                val model = owner as CommunityViewModel
                val ok = try {
                    model.apiService.communityApi.leaveCommunity(id).isSuccessful
                } catch (e: Exception) {
                    AppLog.push("E", "CommunityVM", "Leave community failed", e)
                    false
                }
                if (ok) {
                    AppEvents.communitiesNeedRefresh.tryEmit(Unit)
                    model.fetchUserCommunities()
                }
                (third as (Boolean) -> Unit)(ok)
            }
            else -> {
                val model = owner as FoldersViewModel
                try {
                    if (model.api.foldersApi.deleteFolder(id).isSuccessful) model.fetchFolders()
                } catch (e: Exception) {
                    AppLog.push("E", "FoldersVM", "Delete folder failed", e)
                }
            }
        }
    }
}
