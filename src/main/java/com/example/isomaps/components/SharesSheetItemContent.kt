/*
 * Draws one item of a lazy list in a sharing sheet. `classId` picks between a friend row and a
 * picked-media thumbnail, and `items[index]` is cast to the matching type. The two `MutableState`
 * holders mean different things in each mode. For friends, `selectedUser` receives the tapped user
 * and `searchQuery` is reset to an empty string. For media, `selectedUser` must hold a Boolean
 * that disables removal, and `searchQuery` must hold the list of picked media that removal
 * shrinks. The caller therefore has to pair `classId`, `items` and both states correctly, or the
 * casts throw at composition or on tap.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.model.FriendUser
import com.example.isomaps.ui.screens.PickedOutingMedia
import com.example.isomaps.util.FaIcon
import java.util.Locale

// classId 0 renders a friend row, any other value a picked media thumbnail
class SharesSheetItemContent(
    private val items: List<*>,
    private val selectedUser: MutableState<Any?>,
    private val searchQuery: MutableState<Any?>,
    private val classId: Int,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        when (classId) {
            0 -> {
                // `index` must be within `items`, and the element must be a `FriendUser`, or this
                // cast throws a `ClassCastException` during composition.
                val user = items[index] as FriendUser
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The user is stored first and the query is cleared after, so picking
                            // a friend also empties the search text that produced this row.
                            selectedUser.value = user
                            searchQuery.value = ""
                        }
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null or blank value skips image loading entirely and falls back to the
                    // initial-letter circle below.
                    val hashUrl = user.avatarUrlWithHash
                    if (!hashUrl.isNullOrBlank()) {
                        // `startsWith("http")` also matches "https", so any absolute URL is used
                        // unchanged. Anything else is treated as a path and appended to the fixed
                        // site origin, so "/a.png" gains the origin as its prefix.
                        val avatarUrl =
                            if (hashUrl.startsWith("http")) {
                                hashUrl
                            } else {
                                "https://www.outings.example$hashUrl"
                            }
                        AsyncImage(
                            model = avatarUrl,
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .size(32.dp)
                                    .clip(CircleShape),
                            contentScale = ContentScale.Crop,
                        )
                    } else {
                        Box(
                            modifier =
                                Modifier
                                    .size(32.dp)
                                    .clip(CircleShape)
                                    .background(MaterialTheme.colorScheme.primaryContainer),
                            contentAlignment = Alignment.Center,
                        ) {
                            // `take(1)` on an empty `displayName` yields "", leaving the circle
                            // blank. `Locale.ROOT` keeps the capital letter the same on every
                            // device locale.
                            Text(
                                text = user.displayName.take(1).uppercase(Locale.ROOT),
                                color = MaterialTheme.colorScheme.onPrimaryContainer,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                    // Separates the 32dp avatar, or its placeholder, from the name so both
                    // branches line up the text at the same offset.
                    Spacer(Modifier.width(10.dp))
                    Text(text = user.displayName, style = MaterialTheme.typography.bodyMedium)
                }
            }
            else -> {
                // The media branch relies on the same contract: the element must be a
                // `PickedOutingMedia`, or the cast throws.
                val media = items[index] as PickedOutingMedia
                Box(
                    modifier =
                        Modifier.size(72.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Videos get a tinted box with an icon instead of a loaded frame. Only
                    // non-video items pass `media.uri` to the image loader.
                    if (media.isVideo) {
                        Box(
                            modifier =
                                Modifier
                                    .size(72.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(MaterialTheme.colorScheme.surfaceVariant),
                            contentAlignment = Alignment.Center,
                        ) {
                            FaIcon(
                                name = "\uf144",
                                tint = MaterialTheme.colorScheme.onSurfaceVariant,
                                sizeDp = 24.dp,
                            )
                        }
                    } else {
                        AsyncImage(
                            model = media.uri,
                            contentDescription = null,
                            modifier =
                                Modifier
                                    .size(72.dp)
                                    .clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    // A 20dp badge overlaid in the top-end corner of the 72dp tile. Its click is
                    // enabled only while `selectedUser.value` is false, and the value must be a
                    // Boolean or the cast throws.
                    androidx.compose.foundation.layout.Box(
                        modifier =
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(2.dp)
                                .size(20.dp)
                                .clip(RoundedCornerShape(10.dp))
                                .background(
                                    Color.Black.copy(
                                        alpha = 0.55f,
                                    ),
                                ).clickable(!(selectedUser.value as Boolean)) {
                                    // `minus` builds a new list without the first element equal to
                                    // `media`, so [a, b, c] becomes [a, c]. Assigning a new list,
                                    // rather than mutating, is what lets the state change drive
                                    // recomposition.
                                    searchQuery.value = (searchQuery.value as List<*>) - media
                                },
                        contentAlignment = Alignment.Center,
                    ) {
                        FaIcon(
                            name = "\uf00d",
                            tint = Color.White,
                            sizeDp = 11.dp,
                        )
                    }
                }
            }
        }
    }
}
