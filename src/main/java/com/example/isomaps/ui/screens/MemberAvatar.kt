/*
 * Draws a chat member's avatar as a 36 dp circle on the primary-container colour. It shows the
 * member's image, loaded through Coil, when one is available and a single bold letter otherwise.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.isomaps.model.ChatMember

// Avatar rond d'un membre : sa photo, sinon son initiale
@Composable
fun MemberAvatar(member: ChatMember) {
    // The clip comes before the background so the fill is round as well, and the box centres
    // whichever child is drawn.
    Box(Modifier.size(36.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer),
        contentAlignment = Alignment.Center) {
        val url = member.avatarUrlWithHash
        // The null check alone picks between the image and the letter; a non-null URL is loaded
        // even if it later fails.
        if (url != null) {
            // Crop scaling fills the whole circle without letterboxing; the member's name serves
            // as the description.
            AsyncImage(model = url, contentDescription = member.name,
                modifier = Modifier.size(36.dp), contentScale = ContentScale.Crop)
        } else {
            // The fallback takes initial first, then the first character of name upper-cased, so
            // "léa" gives "L" and an empty name gives empty text.
            Text(member.initial ?: member.name.take(1).uppercase(), fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onPrimaryContainer)
        }
    }
}
