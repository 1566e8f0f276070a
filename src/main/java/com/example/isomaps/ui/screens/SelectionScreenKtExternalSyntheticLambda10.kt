package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Activity
import java.util.Locale

// Kopfzeile einer Aktivitätsfamilie; ohne Familiennamen wird der Slug angezeigt.
internal fun familyHeader(items: List<Activity>): @Composable LazyItemScope.() -> Unit = {
    Text(if (items.first().family_name.isBlank()) items.first().family_slug else items.first().family_name, modifier = Modifier.padding(top = 8.dp, bottom = 2.dp), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
}

// Wie familyHeader, aber in Großbuchstaben und mit Abstand links und oben.
internal fun familySectionHeader(items: List<Activity>): @Composable LazyItemScope.() -> Unit = {
    Text((if (items.first().family_name.isBlank()) items.first().family_slug else items.first().family_name).uppercase(Locale.ROOT), modifier = Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp), color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelLarge)
}
