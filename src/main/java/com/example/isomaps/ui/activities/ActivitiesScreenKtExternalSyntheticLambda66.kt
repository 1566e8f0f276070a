/*
 * Draws a filter person's name and a circular avatar. Avatars load person.avatarUrl through Coil
 * with a crossfade, cropped to a circle. FilterPersonAvatar is 28dp and draws an initial on a
 * primaryContainer circle when there is no URL. FilterPersonSmallAvatar is 24dp and always builds
 * an image request, even for a null URL.
 */
package com.example.isomaps.ui.activities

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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage
import coil.request.ImageRequest

import com.example.isomaps.viewmodel.FilterPerson

import java.util.Locale

/**
 * Unlike FilterPersonAvatar, this has no initial-letter fallback and is smaller, at 24dp.
 */
@Composable
fun FilterPersonSmallAvatar(person: FilterPerson) {
    AsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(person.avatarUrl)
            .crossfade(true)
            .build(),
        contentDescription = null,
        modifier = Modifier.size(24.dp).clip(CircleShape),
        contentScale = ContentScale.Crop
    )
}

@Composable
fun FilterPersonName(person: FilterPerson) {
    Text(person.name)
}

@Composable
fun FilterPersonAvatar(person: FilterPerson) {
    // Only a null URL picks the initial; any other URL is requested, including an empty one.
    if (person.avatarUrl != null) {
        AsyncImage(
            model = ImageRequest.Builder(LocalContext.current)
                .data(person.avatarUrl)
                .crossfade(true)
                .build(),
            contentDescription = null,
            modifier = Modifier.size(28.dp).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        // No avatar: show the upper-cased first letter of the name
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // Locale.ROOT keeps the case mapping the same on every device; a Turkish locale would
            // turn 'i' into 'İ'. An empty name shows "?".
            Text(
                text = person.name.firstOrNull()?.toString()?.uppercase(Locale.ROOT) ?: "?",
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.labelSmall
            )
        }
    }
}
