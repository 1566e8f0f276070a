/*
 * Notifications inbox backed by NotificationsViewModel, whose list and loading flag are collected
 * as state. fetchNotifications is called with true on entry and after a successful mark-all-read,
 * and with false once the last row is composed. Mark-all-read and per-item mark-read call the API
 * directly rather than the view model, and their failures are swallowed by runCatching.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.AppNotification
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.NotificationsViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/** Notifications inbox (route notifications): paged list, mark all read, a tap opens the target. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NotificationsScreen(api: ApiService, onNavigateToProfile: () -> Unit, onNotificationClick: (AppNotification) -> Unit) {
    // viewModel keeps one instance per owner, so recompositions reuse it instead of building a new
    // one from the factory.
    val vm: NotificationsViewModel = viewModel(factory = ChatViewModelFactory(api, 7))
    val items by vm.notifications.collectAsState()
    val loading by vm.isLoading.collectAsState()
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so the call with true runs once when the screen enters composition.
    LaunchedEffect(Unit) { vm.fetchNotifications(true) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.notifications_title)) },
            navigationIcon = { IconButton(onClick = onNavigateToProfile) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            actions = {
                TextButton(onClick = {
                    scope.launch { if (runCatching { api.notificationsApi.markAllRead() }.isSuccess) vm.fetchNotifications(true) }
                }) { Text(stringResource(R.string.notifications_markAllRead)) }
            },
        )
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(Modifier.fillMaxSize()) {
                items(items.size) { i ->
                    val n = items[i]
                    NotificationRow(n) {
                        // The read mark is sent without waiting, and navigation happens at once.
                        // This code does not refetch, so the row keeps its unread look until the
                        // list is fetched again.
                        if (!n.isRead) scope.launch { runCatching { api.notificationsApi.markRead(n.id) } }
                        onNotificationClick(n)
                    }
                    // It runs when the last row is composed and again whenever the list grows and
                    // a new last index appears. An empty list never triggers it.
                    if (i == items.lastIndex) LaunchedEffect(i) { vm.fetchNotifications(false) }
                }
            }
            // The spinner covers only a load with nothing to show; later fetches show no
            // indicator.
            if (loading && items.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}

/**
 * One notification row. Unread rows get a faint primary tint and a bold title; the title falls
 * back to the type, then to empty text. The timestamp keeps its first 16 characters, the date and
 * hours:minutes of an ISO string, with 'T' turned into a space. A thin divider follows each row.
 */
@Composable
fun NotificationRow(n: AppNotification, onClick: () -> Unit) {
    Column(
        Modifier.fillMaxWidth().clickable(onClick = onClick)
            .background(if (n.isRead) Color.Transparent else MaterialTheme.colorScheme.primary.copy(alpha = 0.06f))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        Text(n.title ?: n.type.orEmpty(), fontWeight = if (n.isRead) FontWeight.Normal else FontWeight.Bold)
        n.body?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
        n.created_at?.let { Text(it.take(16).replace('T', ' '), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
    HorizontalDivider(thickness = 0.5.dp)
}
