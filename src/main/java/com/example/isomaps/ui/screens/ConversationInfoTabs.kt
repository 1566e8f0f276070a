package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import coil.ImageLoader
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.model.ChatExtractedLink

// The tabs of ConversationInfoContent (pages by offset, with the server's total), drawn by the
// tabs of ConversationInfoScreen.kt: each asks for its next page from the number of items it
// holds while more remain.

/** A shared photo or file of a conversation. */
typealias MediaItem = ChatAttachment

/** A shared link of a conversation. */
typealias LinkItem = ChatExtractedLink

@JvmName("PhotosTabPaged")
@Composable
fun PhotosTab(
    items: List<MediaItem>,
    total: Int,
    isLoading: Boolean,
    imageLoader: ImageLoader,
    canLoadMore: () -> Boolean,
    loadMore: suspend (Int) -> Unit,
    onPreview: (String) -> Unit,
) {
    PhotosTab(items, if (canLoadMore()) 1 else 0, isLoading, imageLoader, onBack = {},
        onSelect = { loadMore(items.size) },
        onOpen = { a -> (a as ChatAttachment).fileUrl?.let(onPreview) })
}

@JvmName("FilesTabPaged")
@Composable
fun FilesTab(
    items: List<MediaItem>,
    total: Int,
    isLoading: Boolean,
    loadMore: suspend (Int) -> Unit,
    onOpen: (String) -> Unit,
    onPreview: (String) -> Unit,
) {
    // An image among the files opens in the preview; any other file, and the share button, in an
    // app that views it.
    FilesTab(items, if (items.size < total && !isLoading) 1 else 0, isLoading,
        onSelect = { loadMore(items.size) },
        onOpen = { a -> (a as ChatAttachment).fileUrl?.let { if (a.isImage) onPreview(it) else onOpen(it) } },
        onShare = { a -> (a as ChatAttachment).fileUrl?.let(onOpen) })
}

@JvmName("LinksTabPaged")
@Composable
fun LinksTab(
    items: List<LinkItem>,
    total: Int,
    isLoading: Boolean,
    loadMore: suspend (Int) -> Unit,
    onOpen: (String) -> Unit,
) {
    LinksTab(items, if (items.size < total && !isLoading) 1 else 0, isLoading,
        onSelect = { loadMore(items.size) },
        onOpen = { l -> onOpen((l as ChatExtractedLink).url) })
}
