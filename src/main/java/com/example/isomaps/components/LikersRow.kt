/*
 * Shows who liked an activity in two views that share one avatar composable. The row stacks up to
 * three avatars, rings the first in teal, and follows them with the total count and the first
 * liker's name; tapping it runs the caller's onClick. The sheet lists every liker with a larger,
 * unringed avatar and their name, keyed by id.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.isomaps.model.Liker
import com.example.isomaps.ui.theme.Tokens
import com.isomaps.R

/** Round avatar of one liker; the initial on a teal disc when there is no picture. */
@Composable
fun LikerAvatar(liker: Liker, size: Dp, highlighted: Boolean) {
    // The border comes before the clip in the chain, so the clip applies only to the picture and
    // background inside it.
    val ring = if (highlighted) Modifier.border(2.dp, Tokens.Colors.teal, CircleShape) else Modifier
    Box(
        Modifier
            .size(size)
            .then(ring)
            .clip(CircleShape)
            .background(Tokens.Colors.teal2),
        contentAlignment = Alignment.Center,
    ) {
        val url = liker.avatarUrlWithHash
        // Only a null URL falls back to the initial; a blank one still goes to AsyncImage, and an
        // empty display name gives an empty initial.
        if (url != null) {
            AsyncImage(
                model = url,
                contentDescription = liker.displayName,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(size),
            )
        } else {
            Text(
                liker.displayName.take(1).uppercase(),
                color = Tokens.Colors.card,
                fontSize = Tokens.Typo.caption,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

/**
 * The first likers as overlapping avatars followed by the like count; a tap opens the full list
 * ([onClick], usually showing [LikersSheet]). Nothing is drawn when nobody liked.
 */
@Composable
fun LikersRow(likers: List<Liker>, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Returning here also guarantees that likers.first() below has an element.
    if (likers.isEmpty()) return
    Row(
        modifier = modifier.clickable(onClick = onClick).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val shown = likers.take(3)
        Box {
            // Each avatar is shifted 16 dp right of the previous one while being 24 dp wide, so
            // neighbours overlap by 8 dp and later ones are drawn on top.
            shown.forEachIndexed { i, liker ->
                Box(Modifier.offset(x = (i * 16).dp)) {
                    LikerAvatar(liker, 24.dp, i == 0)
                }
            }
        }
        // Offsets do not change the Box's measured width, so this spacer makes room for the
        // shifted avatars, growing 16 dp per extra one: one liker gives 30 dp, three give 62 dp.
        Spacer(Modifier.size(((shown.size - 1) * 16 + 30).dp, 1.dp))
        // The count is of all likers, not only the three shown; twelve likers give "12 · "
        // followed by the first liker's display name.
        Text(
            likers.size.toString() + " · " + likers.first().displayName,
            color = Tokens.Colors.muted,
            fontSize = Tokens.Typo.caption,
            maxLines = 1,
        )
    }
}

/** Bottom sheet listing everybody who liked the activity. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LikersSheet(likers: List<Liker>, onDismiss: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Text(
            stringResource(R.string.activity_likes),
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium,
        )
        LazyColumn(Modifier.fillMaxWidth()) {
            // Rows are keyed by id so they keep their identity when the list changes; the ids must
            // be unique, as LazyColumn rejects duplicate keys.
            items(likers, key = { it.id }) { liker ->
                Row(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    LikerAvatar(liker, 36.dp, false)
                    Text(liker.displayName, color = Tokens.Colors.ink, fontSize = Tokens.Typo.body)
                }
            }
            // Footer: keeps the last row above the navigation bar.
            item { Spacer(Modifier.height(24.dp)) }
        }
    }
}
