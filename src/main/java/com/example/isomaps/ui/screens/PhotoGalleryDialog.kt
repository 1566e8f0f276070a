package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.isomaps.viewmodel.RecentMediaItem

/**
 * Full-screen viewer of [items], opened on [initialIndex]; a swipe moves to the neighbouring
 * photo, the close button or back calls [onDismiss]. The cache keys are those of the thumbnails
 * (SouvenirThumb), so an already loaded photo is shown at once.
 */
@Composable
fun PhotoGalleryDialog(
    items: List<RecentMediaItem>,
    initialIndex: Int,
    loader: ImageLoader?,
    onDismiss: () -> Unit,
) {
    val ctx = LocalContext.current
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        val pager = rememberPagerState(initialPage = initialIndex.coerceIn(0, (items.size - 1).coerceAtLeast(0))) { items.size }
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(state = pager, modifier = Modifier.fillMaxSize()) { page ->
                val item = items[page]
                AsyncImage(
                    model = ImageRequest.Builder(ctx)
                        .data(item.photoUrl)
                        .memoryCacheKey("rm-${item.mediaId}")
                        .diskCacheKey("rm-${item.mediaId}")
                        .crossfade(true)
                        .build(),
                    contentDescription = item.title,
                    imageLoader = loader ?: ImageLoader(ctx),
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
            val current = items.getOrNull(pager.currentPage)
            if (current != null && current.title.isNotBlank()) {
                Text(
                    current.title,
                    color = Color.White,
                    modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                )
            }
            IconButton(onClick = onDismiss, modifier = Modifier.align(Alignment.TopEnd).padding(8.dp)) {
                Icon(Icons.Default.Close, contentDescription = null, tint = Color.White)
            }
        }
    }
}
