/*
 * Suspend helpers that each take a precisionFaible flag: a delayed boolean state update, copying a
 * text field selection to the clipboard, paged loading of followers and notifications into
 * view-model state, and sending a discoverable setting to the API. Network helpers log failures to
 * Sentry and AppLog but rethrow cancellation so coroutine cancellation still propagates. The
 * suppression lets the file use internal Compose members such as the selection manager's handle
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.example.isomaps.ui

import androidx.compose.foundation.internal.toClipEntry
import androidx.compose.foundation.text.HandleState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.getSelectedText

import com.example.isomaps.model.DiscoverableRequest
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import com.example.isomaps.viewmodel.PrivacySettingsViewModel

import io.sentry.android.core.SentryLogcatAdapter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

// Low precision is flagged only after a 3 s delay; otherwise the flag is cleared right away.
internal suspend fun setBoussoleImprecise(
    state: MutableState<Boolean>,
    precisionFaible: Boolean
) {
    if (precisionFaible) {
        // delay is cancellable, so cancelling the caller within the 3 s means the flag never
        // becomes true.
        delay(
            3000L
        )
        state.value=true
    }
    else state.value=false
}

internal suspend fun copySelectionToClipboard(manager: TextFieldSelectionManager, precisionFaible: Boolean) {
    // A collapsed selection has no text to copy, so the function does nothing.
    if (manager.value.selection.collapsed) return
    manager.clipboard?.let {
        it.setClipEntry(manager.value.getSelectedText().toClipEntry())
    }
    if (precisionFaible) {
        // selection.max is the larger end, so a reversed selection 7..2 also collapses to a cursor
        // at 7.
        val endOffset = manager.value.selection.max
        val newTextFieldValue = TextFieldValue(
            annotatedString = manager.value.annotatedString,
            selection = TextRange(endOffset, endOffset)
        )
        manager.onValueChange.invoke(newTextFieldValue)
        // The handle state is reset together with the collapsed selection.
        manager.state?.handleState = HandleState.None
    }
}



internal suspend fun FriendsViewModel.loadFollowers(precisionFaible: Boolean) {
    // The finally block clears this flag after success, failure or cancellation alike.
    _followersLoading.value = true
    try {
        val response = api.getFriendsApi().getFollowers(followersPage)

        // With precisionFaible the list is replaced by this page instead of appended to.
        if (precisionFaible)
            _followers.value=response.data
        else {
            // Only items not already present are added after the current list.
            val existingIds = _followers.value.map { it.id }.toSet()
            val newItems = response.data.filterNot { it.id in existingIds }
            // Existing ids {1,2} and response ids {2,3} give [1, 2, 3], keeping the response
            // order.
            _followers.value = _followers.value + newItems
        }
        // The page advances only after a successful response, so a failed page is requested again
        // next time; a missing meta gives last page 1.
        followersPage++
        followersLastPage = response.meta?.last_page ?: 1
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of being logged as a failure.
        if (e is CancellationException) throw e
        SentryLogcatAdapter.e("FriendsVM", "loadFollowers failed", e)
        AppLog.push("E", "FriendsVM", "loadFollowers failed", e)
    } finally {
        _followersLoading.value = false
    }
}

internal suspend fun NotificationsViewModel.loadNotifications(precisionFaible: Boolean) {
    try {
        // precisionFaible restarts paging from page 1 before the request.
        if (precisionFaible) {
            currentPage = 1
            lastPage = 1
        }

        val response = api.getNotificationsApi().getNotifications(currentPage)
        val innerData = response.data

        val finalList = if (precisionFaible) innerData.data else {
            val existingList = _notifications.value
            val existingIds = existingList.map { it.id }.toHashSet()
            val newItems = innerData.data.filterNot { it.id in existingIds }
            // A later page holds older notifications: it goes below the ones shown.
            existingList + newItems
        }
        _notifications.value = finalList

        lastPage = innerData.last_page
        // The next page comes from the server's page number, for example current_page 2 gives 3.
        currentPage = innerData.current_page + 1
        // Unread items are counted over the whole merged list, not just the new page.
        _unreadCount.value = finalList.count { !it.isRead }

    }
    catch (e: Throwable) {
        // Throwable is caught, so errors are logged too, but cancellation still propagates.
        if (e is CancellationException) throw e
        SentryLogcatAdapter.e("NotificationsVM", "Fetch failed", e)
        AppLog.push("E", "NotificationsVM", "Fetch failed", e)
    }
    finally {
        // This function never sets the loading flag to true; it only clears it.
        _isLoading.value = false
    }
}

internal suspend fun PrivacySettingsViewModel.syncDiscoverable(precisionFaible: Boolean) {
    try {
        // Failures are only logged and are not reported to the caller.
        api.getFriendDiscoveryApi().setDiscoverable(DiscoverableRequest(precisionFaible))
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        SentryLogcatAdapter.e("PrivacySettings", "Failed to sync discoverable", e)
        AppLog.push("E", "PrivacySettings", "Failed to sync discoverable", e)
    }
}
