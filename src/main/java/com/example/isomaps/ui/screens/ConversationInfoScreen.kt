/*
 * Shows a conversation's shared photos, files and links in three tabs (ConversationInfoContent),
 * each filled from ApiService by offset pages. ConversationInfoScreen owns each tab's list, total
 * and loading flag; loadConversationMedia fetches a tab's first page when it is first selected, and
 * the tabs ask for later pages once the user scrolls within five items of the end. PhotosTab,
 * FilesTab and LinksTab only render that state and report scrolling and taps back through
 * callbacks. Tapping a photo shows it full screen, and tapping a link or a file hands its URL to an
 * external viewer.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.isomaps.model.ChatAttachment
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Holds all mutable state for the three tabs, so switching tabs keeps already loaded pages. Every
 * network request and list change happens in this function's effect and lambdas, not in the tab
 * composables.
 */
@Composable
fun ConversationInfoScreen(
    conversationId: Int,
    apiService: ApiService,
    onBack: () -> Unit
) {
    val context = LocalContext.current
    // 0 = photos, 1 = files, 2 = links
    val selectedTab = rememberSaveable { mutableIntStateOf(0) }
    // The order must match the 0, 1 and 2 values of selectedTab, because SlidingTabRow reports the
    // tapped position as the new index.
    val tabTitles = listOf(
        stringResource(R.string.chat_photos),
        stringResource(R.string.chat_files),
        stringResource(R.string.chat_links)
    )

    // Image loader for the photo grid, using the API service's image HTTP client
    val imageLoader = remember(context) {
        // Built once per context and shared by every AsyncImage in the photo grid, so all
        // thumbnail requests go through the OkHttp client supplied by apiService.
        coil.ImageLoader.Builder(context)
            .okHttpClient(apiService.getImageHttpClient())
            .build()
    }

    // Per-tab state: each tab's list, the server's total, and whether its first page is in
    // (ConversationInfoContent pages on from there; loadConversationMedia fetches the first page).
    val photos = remember { mutableStateOf<List<ChatAttachment>>(emptyList()) }
    val photosTotal = remember { mutableIntStateOf(0) }
    val photosLoading = remember { mutableStateOf(false) }
    val photosLoaded = remember { mutableStateOf(false) }
    val files = remember { mutableStateOf<List<ChatAttachment>>(emptyList()) }
    val filesTotal = remember { mutableIntStateOf(0) }
    val filesLoading = remember { mutableStateOf(false) }
    val filesLoaded = remember { mutableStateOf(false) }
    val links = remember { mutableStateOf<List<com.example.isomaps.model.ChatExtractedLink>>(emptyList()) }
    val linksTotal = remember { mutableIntStateOf(0) }
    val linksLoading = remember { mutableStateOf(false) }
    val linksLoaded = remember { mutableStateOf(false) }
    // The photo (or image file) shown full screen, when one is tapped.
    val previewUrl = remember { mutableStateOf<String?>(null) }

    // Load data when tab changes
    LaunchedEffect(selectedTab.intValue) {
        loadConversationMedia(
            apiService, conversationId, selectedTab.intValue,
            photosLoaded, photosLoading, photos, photosTotal,
            filesLoaded, filesLoading, files, filesTotal,
            linksLoaded, linksLoading, links, linksTotal,
        )
    }

    // Zero insets stop the Scaffold from adding system bar padding; the top bar applies
    // statusBarsPadding itself.
    Scaffold(
        contentWindowInsets = WindowInsets(0),
        topBar = {
            Surface(color = MaterialTheme.colorScheme.background) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 8.dp, vertical = 8.dp)
            ) {
                // A lone back button at the start edge; the screen has no title.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier.align(Alignment.CenterStart)
                ) {
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = stringResource(R.string.back))
                }
            }
            } // close Surface
        }
    ) { innerPadding ->
        ConversationInfoContent(
            innerPadding, imageLoader, apiService, conversationId, context, selectedTab, tabTitles,
            photos, photosTotal, photosLoading, previewUrl, files, filesTotal, filesLoading,
            links, linksTotal, linksLoading,
        )
    }

    previewUrl.value?.let { url -> com.example.isomaps.ui.components.ImageLightbox(url, imageLoader) { previewUrl.value = null } }
}

/**
 * Shows photos in a three-column grid of square, cropped thumbnails loaded with the shared
 * imageLoader. Reaching the end of the grid triggers onSelect, and tapping a thumbnail passes its
 * attachment to onOpen.
 */
@Composable
fun PhotosTab(
    items: List<com.example.isomaps.model.ChatAttachment>,
    nextCursor: Int,
    isLoading: Boolean,
    imageLoader: coil.ImageLoader,
    onBack: () -> Unit,
    onSelect: suspend CoroutineScope.() -> Unit,
    onOpen: (Any) -> Unit
) {
    val gridState = rememberLazyGridState()
    val context = LocalContext.current

    // Load more when scrolled near bottom
    val shouldLoadMore by remember(items, nextCursor, isLoading) {
        androidx.compose.runtime.derivedStateOf {
            // If nothing is visible yet, the index falls back to 0.
            val lastVisible = gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: with 50 items, a last visible index of 45 meets 45 >= 45, so paging is due
            // when not loading and nextCursor > 0. With fewer than five items, items.size - 5 is
            // negative, so the index test always passes.
            !isLoading && (isLoading || nextCursor > 0) && lastVisible >= items.size - 5
        }
    }
    // Keyed on the flag, so onSelect runs each time it turns true. The isNotEmpty check keeps it
    // from paging before the first page has arrived.
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore && items.isNotEmpty()) onSelect()
    }

    // The full-screen spinner appears only during the first load; later loads use the small footer
    // spinner instead.
    if (isLoading && items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else if (items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.chat_noPhotos),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            state = gridState,
            contentPadding = PaddingValues(2.dp),
            modifier = Modifier.fillMaxSize()
        ) {
            // Items are keyed by fileUrl, falling back to the message id as text when fileUrl is
            // null.
            items(items, key = { it.fileUrl ?: it.messageId.toString() }) { att ->
                AsyncImage(
                    model = ImageRequest.Builder(context)
                        .data(att.fileUrl)
                        .build(),
                    imageLoader = imageLoader,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .padding(2.dp)
                        .aspectRatio(1f)
                        .clickable { onOpen(att) }
                )
            }

            // Pagination indicator
            if (isLoading) {
                // Spanning three cells puts the spinner on a full row of its own under the grid.
                item(span = { GridItemSpan(3) }) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows files as a list of cards with name and size. It uses the same near-end paging rule as
 * PhotosTab, and it sends card taps to onOpen and share-button taps to onShare.
 */
@Composable
fun FilesTab(
    items: List<com.example.isomaps.model.ChatAttachment>,
    nextCursor: Int,
    isLoading: Boolean,
    onSelect: suspend CoroutineScope.() -> Unit,
    onOpen: (Any) -> Unit,
    onShare: (Any) -> Unit
) {
    val listState = rememberLazyListState()

    // Load more when scrolled near bottom
    val shouldLoadMore by remember(items, nextCursor, isLoading) {
        androidx.compose.runtime.derivedStateOf {
            // Same near-end test as the photo grid, applied to the list's visible item positions.
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            !isLoading && (isLoading || nextCursor > 0) && lastVisible >= items.size - 5
        }
    }
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore && items.isNotEmpty()) onSelect()
    }

    if (isLoading && items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else if (items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.chat_noFiles),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize()
        ) {
            // Keyed by fileUrl, or by the message id as text when fileUrl is null, the same as the
            // photo grid.
            items(items, key = { it.fileUrl ?: it.messageId.toString() }) { att ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 4.dp)
                        .clickable { onOpen(att) },
                    colors = CardDefaults.cardColors(
                        containerColor = MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Row(
                        modifier = Modifier
                            .padding(12.dp)
                            .fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        val icon = when {
                            att.mimeType.startsWith("audio/") -> Icons.Filled.Share
                            else -> Icons.Filled.Share
                        }
                        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(8.dp))
                        Spacer(modifier = Modifier.width(12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = att.fileName,
                                style = MaterialTheme.typography.bodyMedium,
                                maxLines = 1
                            )
                            // The size text is produced by ChatFileUtils.formatFileSize from the
                            // attachment's fileSize.
                            Text(
                                text = com.example.isomaps.util.ChatFileUtils.formatFileSize(att.fileSize),
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        // Sends the attachment to onShare, kept separate from the card's own
                        // click, which goes to onOpen.
                        IconButton(onClick = { onShare(att) }) {
                            Icon(Icons.Default.Star, contentDescription = null, modifier = Modifier.size(8.dp))
                        }
                    }
                }
            }

            // Pagination indicator
            if (isLoading) {
                // The footer spinner is an extra list item after the files, so it is seen only
                // when the user has scrolled to the end.
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(8.dp))
                    }
                }
            }
        }
    }
}

/**
 * Shows extracted links as rows with a main line and a secondary line. It uses the same near-end
 * paging rule as the other tabs, and a row tap passes the link to onOpen.
 */
@Composable
fun LinksTab(
    items: List<com.example.isomaps.model.ChatExtractedLink>,
    nextCursor: Int,
    isLoading: Boolean,
    onSelect: suspend CoroutineScope.() -> Unit,
    onOpen: (Any) -> Unit
) {
    val listState = rememberLazyListState()

    // Load more when scrolled near bottom
    val shouldLoadMore by remember(items, nextCursor, isLoading) {
        androidx.compose.runtime.derivedStateOf {
            val lastVisible = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            !isLoading && (isLoading || nextCursor > 0) && lastVisible >= items.size - 5
        }
    }
    LaunchedEffect(shouldLoadMore) {
        if (shouldLoadMore && items.isNotEmpty()) onSelect()
    }

    if (isLoading && items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
    } else if (items.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                text = stringResource(R.string.chat_noLinks),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    } else {
        LazyColumn(
            state = listState,
            modifier = Modifier.fillMaxSize()
        ) {
            // Links are keyed by url, so each url stands for one row.
            items(items, key = { it.url }) { link ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpen(link) }
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(Icons.Default.KeyboardArrowDown, contentDescription = null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(8.dp))
                    Spacer(modifier = Modifier.width(10.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        // The main line prefers title, then domain, then normalizedUrl.
                        Text(
                            text = link.title ?: link.domain ?: link.normalizedUrl,
                            style = MaterialTheme.typography.bodyMedium,
                            maxLines = 1
                        )
                        // The second line avoids repeating the main line when a title exists.
                        // Example: with title "A" and domain "d", the lines read "A" then "d".
                        // With no title, domain "d" shows on both lines, and with neither field
                        // set, normalizedUrl shows on both.
                        val sub = when {
                            link.title != null -> link.domain ?: link.normalizedUrl
                            link.domain != null -> link.domain
                            else -> link.normalizedUrl
                        }
                        Text(
                            text = sub,
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1
                        )
                    }
                }
            }

            // Footer spinner for a page request in progress, placed after the last link row.
            if (isLoading) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(8.dp))
                    }
                }
            }
        }
    }
}
