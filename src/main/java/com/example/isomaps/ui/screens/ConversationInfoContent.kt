/*
 * Draws a tab row and, below it, the content for the selected index: 0 shows photos, 1 shows files
 * and 2 shows links. All list, total, loading and preview state lives in holders the caller owns.
 * This composable reads those holders to pass values down, and writes them from remembered
 * callbacks. Each loadMore callback raises its tab's loading flag, fetches a page at the given
 * offset, appends the page to the list and clears the flag; totals are never changed here.
 */
package com.example.isomaps.ui.screens

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import coil.ImageLoader
import com.example.isomaps.network.ApiService

// Scaffold body: tab row followed by the content of the selected tab.
@Composable
internal fun ConversationInfoContent(
    innerPadding: PaddingValues,
    imageLoader: ImageLoader,
    api: ApiService,
    conversationId: Int,
    context: Context,
    selectedTab: MutableIntState,
    tabs: List<String>,
    photos: MutableState<List<MediaItem>>,
    photosTotal: MutableIntState,
    photosLoading: MutableState<Boolean>,
    previewUrl: MutableState<String?>,
    files: MutableState<List<MediaItem>>,
    filesTotal: MutableIntState,
    filesLoading: MutableState<Boolean>,
    links: MutableState<List<LinkItem>>,
    linksTotal: MutableIntState,
    linksLoading: MutableState<Boolean>,
) {
    Column(modifier = Modifier.padding(innerPadding).fillMaxSize()) {
        // The row reads selectedTab and a click writes it, so recomposition moves the `when` below
        // to the tapped branch.
        TabRow(selectedTabIndex = selectedTab.intValue) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = selectedTab.intValue == index,
                    onClick = { selectedTab.intValue = index },
                    text = { Text(title) },
                )
            }
        }
        // Branch indices follow positions in tabs; any index other than 0, 1 or 2 leaves only the
        // tab row visible.
        when (selectedTab.intValue) {
            0 -> {
                // Reading the holders here makes this branch recompose whenever the list, total or
                // flag changes.
                val photoList = photos.value
                val total = photosTotal.intValue
                val loading = photosLoading.value
                // The lambda reads the holders when it is called, not the values captured above,
                // so it stays current without keys; with 20 of 45 photos and no load running it
                // returns true, and at 45 it returns false.
                val canLoadMore = remember<() -> Boolean> {
                    { !photosLoading.value && photos.value.size < photosTotal.intValue }
                }
                // Keyed on api and conversationId, so switching conversation builds a new
                // callback; PhotosTab supplies the offset.
                val loadMore = remember<suspend (Int) -> Unit>(api, conversationId) {
                    { offset ->
                        photosLoading.value = true
                        // A failing request leaves the list unchanged, and the flag below is
                        // cleared either way.
                        runCatching {
                            val response = api.chatApi.getMedia(conversationId, "images", offset)
                            // New items go after the existing ones and are not checked for
                            // duplicates.
                            photos.value = photos.value + response.data
                        }
                        // Clearing the flag is what lets canLoadMore approve the next page.
                        photosLoading.value = false
                    }
                }
                val onPreview = remember<(String) -> Unit> {
                    { url -> previewUrl.value = url }
                }
                PhotosTab(photoList, total, loading, imageLoader, canLoadMore, loadMore, onPreview)
            }
            1 -> {
                val fileList = files.value
                val total = filesTotal.intValue
                val loading = filesLoading.value
                // Same sequence as the photos branch, using the "files" media type and the files
                // holders.
                val loadMore = remember<suspend (Int) -> Unit>(api, conversationId) {
                    { offset ->
                        filesLoading.value = true
                        runCatching {
                            val response = api.chatApi.getMedia(conversationId, "files", offset)
                            files.value = files.value + response.data
                        }
                        filesLoading.value = false
                    }
                }
                // An Intent is started for the URL; when no app can handle it, the caught
                // ActivityNotFoundException means nothing opens.
                val onOpen = remember<(String) -> Unit>(context) {
                    { url -> try { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (e: ActivityNotFoundException) {} }
                }
                // The photos and files tabs both write the same previewUrl holder.
                val onPreview = remember<(String) -> Unit> {
                    { url -> previewUrl.value = url }
                }
                // Unlike PhotosTab, FilesTab gets no canLoadMore callback.
                FilesTab(fileList, total, loading, loadMore, onOpen, onPreview)
            }
            2 -> {
                val linkList = links.value
                val total = linksTotal.intValue
                val loading = linksLoading.value
                // The same sequence runs for links, with the offset passed to getLinks by name.
                val loadMore = remember<suspend (Int) -> Unit>(api, conversationId) {
                    { offset ->
                        linksLoading.value = true
                        runCatching {
                            val response = api.chatApi.getLinks(conversationId, offset = offset)
                            links.value = links.value + response.data
                        }
                        linksLoading.value = false
                    }
                }
                val onOpen = remember<(String) -> Unit>(context) {
                    { url ->
                        try {
                            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        } catch (e: ActivityNotFoundException) {
                            // No installed app handles this link; nothing is opened.
                        }
                    }
                }
                LinksTab(linkList, total, loading, loadMore, onOpen)
            }
            else -> {}
        }
    }
}
