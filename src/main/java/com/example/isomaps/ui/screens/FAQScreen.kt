package com.example.isomaps.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.data.FaqRepository
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/** A FAQ section as the screen shows it. */
typealias FaqSection = FaqRepository.UiSection

/**
 * The FAQ: sections from the server (cached per language by [FaqRepository]), a search field
 * that filters the questions, and expandable answers. It reloads when the network comes back.
 */
@Composable
fun FAQScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val sections = remember { mutableStateOf<List<FaqSection>?>(null) }
    val loaded = remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    LaunchedEffect(Unit) { loadFaqSections(context, sections, loaded) }
    LaunchedEffect(Unit) { observeConnectivity(context, sections, loaded) }
    LaunchedEffect(Unit) { observeLinkRejected(context, sections, loaded) }
    val shown = sections.value.orEmpty().mapNotNull { s ->
        if (query.isBlank()) s
        else s.items.filter { it.question.contains(query, true) || it.answer.contains(query, true) }
            .takeIf { it.isNotEmpty() }?.let { FaqSection(s.glyph, s.title, ArrayList(it)) }
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row { TextButton(onClick = onBack) { Text("←") }; Text(stringResource(R.string.help_faq_title), style = MaterialTheme.typography.titleLarge, modifier = Modifier.padding(top = 8.dp)) }
        OutlinedTextField(query, { query = it }, Modifier.fillMaxWidth(), singleLine = true, placeholder = { Text(stringResource(R.string.help_faq)) })
        when {
            !loaded.value -> CircularProgressIndicator()
            sections.value == null -> FaqOfflineState(Modifier.fillMaxWidth()) { }
            else -> LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                items(shown) { FaqSectionCard(it) }
            }
        }
    }
}

@Composable
fun FaqSectionCard(section: FaqSection) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Row {
                FaIcon(section.glyph, size = 18.dp)
                Text("  " + section.title, fontWeight = FontWeight.Bold)
            }
            section.items.forEach { FaqQuestionRow(it) }
        }
    }
}

/** A question; tapping it shows or hides the answer. */
@Composable
fun FaqQuestionRow(item: FaqRepository.UiItem) {
    var open by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().clickable { open = !open }.padding(vertical = 8.dp)) {
        Text(item.question, fontWeight = FontWeight.Medium)
        AnimatedVisibility(open) { Text(item.answer, style = MaterialTheme.typography.bodySmall) }
    }
}

/** Shown when the FAQ couldn't be loaded and nothing is cached. */
@Composable
fun FaqOfflineState(modifier: Modifier, onRetry: () -> Unit) {
    Column(modifier.padding(24.dp)) {
        Text("\uf1eb", style = MaterialTheme.typography.headlineMedium)
        TextButton(onClick = onRetry) { Text("↻") }
    }
}
