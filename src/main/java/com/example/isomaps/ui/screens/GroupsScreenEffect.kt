/*
 * Runs one of four community-loading jobs against the shared state flows of a CommunityViewModel,
 * chosen by classId. Case 0 collects refresh events and handles each one by running a new instance
 * in the user-communities mode. Case 1 loads a single community and queues a telemetry event. Case
 * 2 resets paging and fetches the first explore page, and any other value fetches the user's
 * communities. Both fetch paths set a loading flag before the request and clear it in finally, so
 * it drops after success, error or cancellation. They rethrow CancellationException, so coroutine
 * cancellation is not turned into a logged error.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.util.AppEvents
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.CommunityViewModel
import io.sentry.android.core.SentryLogcatAdapter
import kotlin.coroutines.cancellation.CancellationException

class GroupsScreenEffect(
    private val viewModel: CommunityViewModel,
    private val communityId: Int,
    private val classId: Int,
) {
    suspend fun run() {
        when (classId) {
            0 -> {
                // Reload the user's communities whenever a refresh is requested
                AppEvents.communitiesNeedRefresh.collect { GroupsScreenEffect(viewModel, 0, 3).run() }
            }
            1 -> {
                viewModel.getCommunity(communityId)
                TelemetryClient.enqueue("community.viewed", java.util.Collections.singletonMap("id", communityId.toString()))
            }
            2 -> {
                // Paging is reset before the request, so the call below always asks for page 1 and
                // the list starts empty until a response arrives.
                viewModel._exploreCommunities.value = emptyList()
                viewModel._currentPage.value = 1
                viewModel._hasMorePages.value = true
                viewModel._isLoadingExplore.value = true
                viewModel._errorMessage.value = null
                try {
                    val response = viewModel.apiService.communityApi.exploreCommunities(
                        
                        null,
                        null,
                        null,
                        null,
                        null,
                        20,
                        viewModel._currentPage.value
                    )
                    if (response.isSuccessful) {
                        val responseData = response.body()?.data
                        val newCommunities = responseData?.data ?: emptyList()
                        viewModel._exploreCommunities.value = newCommunities
                        // After a first successful load the page becomes 2. hasMorePages is false
                        // when current_page equals last_page, and also when responseData is null,
                        // since null equals null.
                        viewModel._currentPage.value++
                        viewModel._hasMorePages.value = responseData?.current_page != responseData?.last_page
                        AppLog.push("D", "CommunityVM", "Loaded ${newCommunities.size} communities, total: ${viewModel._exploreCommunities.value.size}", null)
                    } else {
                        // On a non-2xx status the emptied list stays empty and a user-visible
                        // message carries the code, for example "Failed to explore communities:
                        // 500".
                        val errorMsg = "Failed to explore communities: ${response.code()}"
                        viewModel._errorMessage.value = errorMsg
                        val logMsg = "Error exploring communities: ${response.code()}"
                        SentryLogcatAdapter.e("CommunityVM", logMsg, null)
                        AppLog.push("E", "CommunityVM", logMsg, null)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Any other exception sets the message from e.message; if that is null, the
                    // text reads "Network error: null".
                    val errorMsg = "Network error: ${e.message}"
                    viewModel._errorMessage.value = errorMsg
                    SentryLogcatAdapter.e("CommunityVM", "Exception exploring communities", e)
                    AppLog.push("E", "CommunityVM", "Exception exploring communities", e)
                } finally {
                    viewModel._isLoadingExplore.value = false
                }
            }
            else -> {
                viewModel._isLoadingUserCommunities.value = true
                viewModel._errorMessage.value = null
                try {
                    val response = viewModel.apiService.communityApi.getUserCommunities()
                    if (response.isSuccessful) {
                        viewModel._userCommunities.value = response.body()?.data ?: emptyList()
                        // The timestamp changes only on success, so a failed fetch keeps the
                        // previous fetch time.
                        viewModel.lastCommunityFetchTime = System.currentTimeMillis()
                        AppLog.push("D", "CommunityVM", "Fetched ${viewModel._userCommunities.value.size} user communities", null)
                    } else {
                        // Unlike the explore path, a failed fetch here leaves errorMessage null
                        // and keeps the previous list.
                        val logMsg = "Error fetching user communities: ${response.code()}"
                        SentryLogcatAdapter.e("CommunityVM", logMsg, null)
                        AppLog.push("E", "CommunityVM", logMsg, null)
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("CommunityVM", "Exception fetching user communities", e)
                    AppLog.push("E", "CommunityVM", "Exception fetching user communities", e)
                } finally {
                    viewModel._isLoadingUserCommunities.value = false
                }
            }
        }
    }
}
