/*
 * Fetches one page of chat images, files or extracted links from the chat API and adds the results
 * to the front of a Compose state list. Each loader swallows any failure, leaving the list as it
 * was, and clears its loading flag in finally, so the flag is reset whether the request succeeds
 * or throws.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatExtractedLink
import com.example.isomaps.network.ApiService

private suspend fun ConversationInfoScreenKtLoadImagesPage(
    service: ApiService,
    chatId: Int,
    photos: MutableState<List<ChatAttachment>>,
    photosLoading: MutableState<kotlin.Boolean>,
    page: Int
) {
    try {
        val response = service.chatApi.getMedia(chatId, "images", page)
        // The new page goes in front: with 3 items held and 2 returned, the list becomes the 2 new
        // items followed by the 3 old ones.
        photos.value = response.data + photos.value
    } catch (e: Throwable) {
        // ignore
    } finally {
        photosLoading.value = false
    }
}

private suspend fun ConversationInfoScreenKtLoadFilesPage(
    service: ApiService,
    chatId: Int,
    photos: MutableState<List<ChatAttachment>>,
    photosLoading: MutableState<kotlin.Boolean>,
    page: Int
) {
    try {
        val response = service.chatApi.getMedia(chatId, "files", page)
        photos.value = response.data + photos.value
    } catch (e: Throwable) {
    } finally {
        photosLoading.value = false
    }
}

private suspend fun ConversationInfoScreenKtLoadLinksPage(
    service: ApiService,
    chatId: Int,
    photos: MutableState<List<ChatExtractedLink>>,
    photosLoading: MutableState<Boolean>,
    page: Int
) {
    try {
        // The second parameter keeps its default; only the page is passed.
        val response = service.chatApi.getLinks(chatId, offset = page)
        // Reads the response's links field rather than data, and the page argument is sent as the
        // offset.
        photos.value = response.links + photos.value
    } catch (e: Throwable) {
        // ignore
    } finally {
        photosLoading.value = false
    }
}
