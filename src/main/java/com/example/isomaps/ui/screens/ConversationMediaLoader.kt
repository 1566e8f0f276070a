package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatExtractedLink
import com.example.isomaps.network.ApiService
import kotlin.coroutines.cancellation.CancellationException

// Loads the first page of the selected tab once; a failed load leaves the tab unloaded so a later call tries again.
suspend fun loadConversationMedia(
    api: ApiService,
    conversationId: Int,
    selectedTab: Int,
    photosLoaded: MutableState<Boolean>, photosLoading: MutableState<Boolean>,
    photos: MutableState<List<ChatAttachment>>, photosTotal: MutableIntState,
    filesLoaded: MutableState<Boolean>, filesLoading: MutableState<Boolean>,
    files: MutableState<List<ChatAttachment>>, filesTotal: MutableIntState,
    linksLoaded: MutableState<Boolean>, linksLoading: MutableState<Boolean>,
    links: MutableState<List<ChatExtractedLink>>, linksTotal: MutableIntState,
) {
    // Only the selected tab is fetched. The per-tab Loaded flags limit each tab to one successful first-page
    // request, so returning to a tab keeps its list.
    when (selectedTab) {
        0 -> if (!photosLoaded.value) {
            photosLoading.value = true
            // On failure the list and total keep their previous values.
            val result = runCatching {
                val r = api.chatApi.getMedia(conversationId, "images")
                photos.value = r.data; photosTotal.intValue = r.total
            }
            // Marked loaded only after a success, so a later call retries a failed tab.
            photosLoading.value = false; photosLoaded.value = result.isSuccess
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
        1 -> if (!filesLoaded.value) {
            filesLoading.value = true
            val result = runCatching {
                val r = api.chatApi.getMedia(conversationId, "files")
                files.value = r.data; filesTotal.intValue = r.total
            }
            filesLoading.value = false; filesLoaded.value = result.isSuccess
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
        2 -> if (!linksLoaded.value) {
            linksLoading.value = true
            val result = runCatching {
                val r = api.chatApi.getLinks(conversationId)
                links.value = r.links; linksTotal.intValue = r.links.size
            }
            linksLoading.value = false; linksLoaded.value = result.isSuccess
            result.exceptionOrNull()?.let { if (it is CancellationException) throw it }
        }
    }
}
