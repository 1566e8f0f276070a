/*
 * Renders a horizontally scrolling strip of square photo thumbnails and, once one is tapped, a
 * full-screen gallery dialog over the same list. SouvenirThumb draws one cropped image with an
 * optional title band, and SouvenirsCard lays the thumbnails out and holds the index of the opened
 * photo as local state. A tap first calls the caller's onOpen, then stores the index, which shows
 * the dialog; the dialog's close callback resets the index to -1, which hides it again.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.ImageLoader
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.example.isomaps.ui.screens.PhotoGalleryDialog
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.viewmodel.RecentMediaItem
import com.isomaps.R

@Composable
fun SouvenirThumb(
    item: RecentMediaItem,
    loader: ImageLoader?,
    onClick: () -> Unit,
) {
    val ctx = LocalContext.current
    Box(
        Modifier
            .size(92.dp)
            .clip(RoundedCornerShape(13.dp))
            .border(1.dp, Tokens.Colors.line, RoundedCornerShape(13.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        // Memory and disk cache keys both come from mediaId with an "rm-" prefix, so mediaId 42 is
        // cached under "rm-42" whatever its photoUrl. Without a shared loader, a new ImageLoader
        // is built on each recomposition.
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
            contentScale = ContentScale.Crop,
        )
        // Titles that are empty or only whitespace get no overlay at all.
        if (item.title.isNotBlank()) {
            // The gradient runs from transparent to 60% black so the white title stays readable
            // over any photo.
            Column(
                Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .background(
                        Brush.verticalGradient(
                            listOf(Color.Transparent, Color.Black.copy(alpha = .60f))
                        )
                    )
                    .padding(horizontal = 6.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(item.title, color = Color.White,
                    fontSize = Tokens.Typo.chip, fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis, maxLines = 1)
            }
        }
    }
}

/** Galerie « Souvenirs » : miniatures + viewer plein écran. */
@Composable
fun SouvenirsCard(
    items: List<RecentMediaItem>,
    loader: ImageLoader?,
    onOpen: (RecentMediaItem) -> Unit,
) {
    // -1 means no dialog is shown; any other value is the position in items where the gallery
    // opens. It lives in remember, so it is kept across recompositions but not across
    // configuration changes.
    var openIndex by remember { mutableIntStateOf(-1) }
    Column(Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp,
        top = 8.dp, bottom = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
        CockpitSectionLabel(stringResource(id = R.string.home_souvenirs_title))
        val scroll = rememberScrollState()
        Row(Modifier.fillMaxWidth().horizontalScroll(scroll),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top) {
            // Each click lambda is remembered per item, callback and index, so a thumbnail gets
            // the same lambda until one of them changes. The lambda calls onOpen before it sets
            // openIndex.
            items.forEachIndexed { idx, item ->
                SouvenirThumb(item, loader, remember(item, onOpen, idx) { { onOpen(item); openIndex = idx } })
            }
        }
    }
    if (openIndex >= 0) {
        // The close lambda is remembered once; setting openIndex back to -1 drops the dialog on
        // the next recomposition.
        PhotoGalleryDialog(items, openIndex, loader ?: ImageLoader(LocalContext.current), remember { { openIndex = -1 } })
    }
}
