package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.isomaps.model.CreateGroupRequest
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.viewmodel.GroupsViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * Friend groups (route friendGroups): the list from GroupsApi.getGroups, a create-group dialog;
 * a tap hands the group to onGroupSelected (which loads the detail and opens groupDetail).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupsListScreen(viewModel: GroupsViewModel, onNavigate: () -> Unit, onGroupSelected: (FriendGroup) -> Unit) {
    var groups by remember { mutableStateOf<List<FriendGroup>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    var showCreate by remember { mutableStateOf(false) }
    var reload by remember { mutableStateOf(0) }
    val scope = rememberCoroutineScope()
    LaunchedEffect(reload) {
        groups = try { viewModel.api.groupsApi.getGroups().data } catch (e: Exception) { error = e.message; groups ?: emptyList() }
    }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.groups_title)) },
                navigationIcon = { IconButton(onClick = onNavigate) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
            )
        },
        floatingActionButton = { FloatingActionButton(onClick = { showCreate = true }) { Icon(Icons.Default.Add, null) } },
    ) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val list = groups
            when {
                list == null -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                list.isEmpty() -> Text(error ?: stringResource(R.string.groups_noMembers), Modifier.align(Alignment.Center), color = MaterialTheme.colorScheme.onSurfaceVariant)
                else -> {
                    val rows = FriendsListTabItemContent(6, list) { g -> (g as? FriendGroup)?.let(onGroupSelected) }
                    LazyColumn(Modifier.fillMaxSize()) { items(list.size) { rows(this, it) } }
                }
            }
        }
    }
    if (showCreate) {
        var name by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { showCreate = false },
            title = { Text(stringResource(R.string.groups_title)) },
            text = { Column { OutlinedTextField(name, { name = it }, singleLine = true) } },
            confirmButton = {
                TextButton(enabled = name.isNotBlank(), onClick = {
                    scope.launch {
                        try { viewModel.api.groupsApi.createGroup(CreateGroupRequest(name.trim())) } catch (e: Exception) { error = e.message }
                        showCreate = false; reload++
                    }
                }) { Text("OK") }
            },
            dismissButton = { TextButton(onClick = { showCreate = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
}
