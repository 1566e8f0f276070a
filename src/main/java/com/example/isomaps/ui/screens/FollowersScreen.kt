package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.isomaps.model.FriendUser
import com.example.isomaps.viewmodel.FriendsViewModel
import com.isomaps.R

/** Followers list (route followers), paged by FriendsViewModel.loadFollowers. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowersScreen(model: FriendsViewModel, onBack: () -> Unit, onUserClick: (Int) -> Unit) {
    val followers by model.followers.collectAsState()
    val loading by model.followersLoading.collectAsState()
    LaunchedEffect(Unit) { model.loadFollowers(reset = true) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(stringResource(R.string.friends_followers)) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        )
    }) { padding ->
        Box(Modifier.padding(padding).fillMaxSize()) {
            val rows = FriendsListTabItemContent(3, followers) { u -> (u as? FriendUser)?.let { model.selectFriend(it); onUserClick(it.id) } }
            LazyColumn(Modifier.fillMaxSize()) {
                items(followers.size) { i ->
                    rows(this, i)
                    if (i == followers.lastIndex && !loading) LaunchedEffect(i) { model.loadFollowers() }
                }
            }
            if (loading && followers.isEmpty()) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }
}
