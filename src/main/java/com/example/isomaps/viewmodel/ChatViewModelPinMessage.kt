/*
 * Suspend helpers for the chat, folders and tracking view models that call the backend through
 * `api`, then report the outcome to the caller through callbacks or by updating view-model state.
 * Failures are usually caught here and logged both to Sentry logcat and to AppLog rather than
 * rethrown, so callers only see them through the callbacks. finalDrain also persists a flag for a
 * later finalize step.
 */
package com.example.isomaps.viewmodel

import androidx.lifecycle.viewModelScope
import com.example.isomaps.util.AppLog
import io.sentry.android.core.SentryLogcatAdapter
import kotlinx.coroutines.launch
import com.example.isomaps.model.ChatLiveStartRequest

internal suspend fun ChatViewModel.pinMessage(convId: Int, msgId: Int, onError: (String) -> Unit) {
    // On success the pinned list is refetched, then the local message is marked pinned. Only 403
    // and 422 reach onError; any other error code is ignored silently.
    try { val res = api.chatApi.pinMessage(convId, msgId); if (res.isSuccessful) { fetchPinnedMessages(convId); _messages.value = _messages.value.map { if (it.id == msgId) it.copy(is_pinned = true) else it } } else { when (res.code()) { 403 -> onError("Seul le créateur du groupe peut épingler"); 422 -> onError("Maximum 3 messages épinglés") } } } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Pin message failed", e); com.example.isomaps.util.AppLog.push("E", "ChatVM", "Pin message failed", e); }
}

internal suspend fun cancelCarpoolRequest(api: com.example.isomaps.network.ApiService, convId: Int, msgId: Int, onDone: () -> Unit) {
    // Any exception is swallowed, so onDone runs whether or not the cancel reached the server.
    try { api.outingApi.cancelCarpoolRequest(convId, msgId) } catch (_: Exception) { }; onDone()
}

internal suspend fun ChatViewModel.startLiveShare(convId: Int, msgId: Int, onResult: (Boolean, String?) -> Unit) {
    // An active session returns early, before any message is sent or a position loop is started.
    try { val res = api.chatApi.chatLiveStart(com.example.isomaps.model.ChatLiveStartRequest(convId)); if (res.error == "session_already_active") { onResult(false, res.message ?: "Session déjà active"); return }
        // convId doubles as a duration in seconds for the label: 1200 falls to the else branch and
        // gives "20 min". Any previous liveShareJob is cancelled first so only one position loop
        // runs. An HTTP 409 reports the fixed "session_already_active" text.
        val label = when (convId) { 900 -> "15 min"; 1800 -> "30 min"; 3600 -> "1h"; else -> "${convId / 60} min" }; sendMessage(msgId, "📍 Je partage ma position ($label)\n${res.share_url}", null); liveShareJob?.cancel(); liveShareJob = viewModelScope.launch { startLivePositionLoop(convId) }; onResult(true, res.share_url) } catch (e: retrofit2.HttpException) { if (e.code() == 409) onResult(false, "session_already_active") else onResult(false, e.message) } catch (e: Throwable) {
        SentryLogcatAdapter.e("ChatVM", "Live start failed", e); com.example.isomaps.util.AppLog.push("E", "ChatVM", "Live start failed", e); onResult(false, e.message) }
}

internal suspend fun FoldersViewModel.addFolderItem(convId: Int, msgId: Int, onSuccess: () -> Unit) {
    // A 409 response triggers onSuccess just like a 2xx one.
    try { val res = api.foldersApi.addItem(convId, com.example.isomaps.model.FolderItemBody("trace", msgId)); if (res.isSuccessful || res.code() == 409) onSuccess() } catch (e: Throwable) {
        SentryLogcatAdapter.e("FoldersVM", "Add item failed", e); com.example.isomaps.util.AppLog.push("E", "FoldersVM", "Add item failed", e); }
}

internal suspend fun FoldersViewModel.removeFolderItem(convId: Int, msgId: Int, onDone: () -> Unit) {
    try { api.foldersApi.removeItem(convId, msgId, "trace") } catch (e: Throwable) {
        // onDone runs after a logged failure as well.
        SentryLogcatAdapter.e("FoldersVM", "Remove item failed", e); com.example.isomaps.util.AppLog.push("E", "FoldersVM", "Remove item failed", e); }; onDone()
}

// Vide le backlog (200 envois max) et mémorise un échec éventuel pour finalize
internal suspend fun TrackingViewModel.finalDrain() {
    // The loop stops at the first failed or throwing sync, or after 200 deliveries. The final
    // backlog check means hitting the 200 limit with points left still counts as failure.
    val ctx = application; var success = true; var attempts = 0; while (hasBacklog() && attempts < 200) { val delivered = try { syncPoints() } catch (_: Throwable) { false }; if (!delivered) { success = false; break }; attempts++ }; success = success && !hasBacklog()
    // isFinalDraining is cleared on every path, and the stored flag records whether the drain was
    // incomplete.
    com.example.isomaps.util.SecurePrefs.get(ctx).edit().putBoolean("final_drain_failed", !success).apply(); isFinalDraining.value = false
    if (!success) AppLog.w("LIVE_SYNC", "Final drain incomplete — will send points[] in finalize")
}
