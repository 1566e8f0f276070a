package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import android.content.Context
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.isomaps.ui.theme.IsomapsGreen
import java.util.Locale
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.CommunityMember
import com.example.isomaps.model.Community
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.RecurringTemplate
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.CommunityViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * A community (route communityDetail/{communityId}): header, info / outings / members tabs,
 * join (open or on request) and leave, open its chat (onOpenChat, when given).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommunityDetailScreen(
    communityId: Int,
    apiService: ApiService,
    onBack: () -> Unit,
    onOpenChat: ((Int) -> Unit)?,
    onOpenUser: (Int) -> Unit,
    onMessage: (String) -> Unit,
    onOpenOuting: (Int) -> Unit,
) {
    val vm: CommunityViewModel = viewModel(factory = ChatViewModelFactory(apiService, 2))
    val community by vm.currentCommunity.collectAsState()
    val loading by vm.isLoadingCommunity.collectAsState()
    val members by vm.communityMembers.collectAsState()
    var tab by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Set when the web opens (posts, premium offer): the community reloads when the screen resumes.
    val refreshOnResume = remember { mutableStateOf(false) }
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, communityId) {
        CommunityDetailEffect(lifecycleOwner, vm, communityId, refreshOnResume).invoke(this) as DisposableEffectResult
    }
    // ApiRequestLauncher kind 1: the web path opens signed in (openCommunitySso).
    val openSso = remember(scope, apiService, context) { ApiRequestLauncher(scope, apiService, context, 1) }
    val openWeb = { path: String ->
        refreshOnResume.value = true
        openSso("/" + Locale.getDefault().language + path)
    }
    LaunchedEffect(communityId) {
        vm.getCommunity(communityId); vm.fetchCommunityMembers(communityId)
        TelemetryClient.enqueue("community.viewed", mapOf("id" to communityId.toString()))
    }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(community?.name.orEmpty(), maxLines = 1) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) } },
        )
    }) { padding ->
        val c = community
        if (c == null || c.id != communityId) {
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) { if (loading) CircularProgressIndicator() }
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding).fillMaxSize(), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                CommunityDetailScreenLambda50(c, 0, 0)()
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(top = 8.dp)) {
                    if (c.is_member) {
                        OutlinedButton(onClick = {
                            // On the main thread whichever thread the call resumes on, as the toast needs.
                            scope.launch(kotlinx.coroutines.Dispatchers.Main.immediate) {
                                val r = runCatching { apiService.communityApi.leaveCommunity(c.id) }.getOrNull()
                                if (r?.isSuccessful == true) { vm.getCommunity(c.id); com.example.isomaps.util.AppEvents.communitiesNeedRefresh.tryEmit(Unit) } else onMessage("HTTP ${r?.code() ?: "error"}")
                            }
                        }) { Text(stringResource(R.string.community_detail_leave)) }
                        val conv = c.conversation_id
                        if (onOpenChat != null && conv != null) OutlinedButton(onClick = { onOpenChat(conv) }) { Text(stringResource(R.string.chat_title)) }
                        // The community's posts are on the web (SSO into the in-app browser).
                        OutlinedButton(onClick = { openWeb("/communities/${c.slug ?: c.id}/posts") }) { Text("Posts") }
                    } else if (c.premium_only && !c.is_premium_member) {
                        // A premium-only community: its offer, taken on the web.
                        val offer = c.premium_offer
                        PremiumCardBody(offer?.name ?: c.name, IsomapsGreen, offer?.description.orEmpty(), emptyList<String>(),
                            stringResource(R.string.community_detail_join)) { openWeb("/communities/${c.slug ?: c.id}/premium") }
                    } else if (c.my_status == "pending") {
                        Text(stringResource(R.string.community_detail_request_sent), color = MaterialTheme.colorScheme.primary)
                    } else {
                        Button(onClick = {
                            scope.launch {
                                val r = runCatching { apiService.communityApi.joinCommunity(c.id) }.getOrNull()
                                if (r?.isSuccessful == true) vm.getCommunity(c.id) else onMessage("HTTP ${r?.code() ?: "error"}")
                            }
                        }) { Text(stringResource(R.string.community_detail_join)) }
                    }
                }
            }
            item {
                TabRow(selectedTabIndex = tab) {
                    listOf("Info", "Sorties", stringResource(R.string.chat_members)).forEachIndexed { i, t -> Tab(tab == i, { tab = i }, text = { Text(t) }) }
                }
            }
            when (tab) {
                0 -> item { CommunityDetailScreenLambda50(c, 0, 2)() }
                1 -> item {
                    OutingsTabContent(c.upcoming_outings, c.recurring_templates, loading) { (it as? CommunityOuting)?.let { o -> onOpenOuting(o.id) } }
                }
                else -> {
                    val list = members.filterIsInstance<CommunityMember>()
                    items(list.size) { i ->
                        val m = list[i]
                        FriendRow(com.example.isomaps.model.FriendUser(m.id, name = m.name, avatar_url = m.avatar_url, avatar_hash = m.avatar_hash), { onOpenUser(m.id) }) {
                            Text(m.role, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                }
            }
        }
    }
}

/** The community's name over its sub-info line (CommunityDetailScreenLambda50 kind 0). */
@Composable
fun CommunityHeader(community: Community) {
    Column {
        Text(community.name, style = MaterialTheme.typography.headlineSmall)
        CommunitySubInfo(community)
    }
}

/** Place and member count (kind 1). */
@Composable
fun CommunitySubInfo(community: Community) {
    Text(listOfNotNull(community.location_name, "${community.members_count} 👤").joinToString(" · "), color = MaterialTheme.colorScheme.onSurfaceVariant)
}

/**
 * The Outings tab (ChatDetailScreenLambda184 kind 1 restarts it): the community's recurring
 * outings (RecurringTemplateCard), then its upcoming outings; a tap hands the outing to
 * [onOutingClick]. As the groups hub's outing list (GroupsScreenLambda10): a spinner while
 * [isLoading] and nothing is listed, "No outings yet" when both lists are empty.
 */
@Composable
fun OutingsTabContent(outings: List<CommunityOuting>, templates: List<RecurringTemplate>, isLoading: Boolean, onOutingClick: (Any?) -> Unit) {
    if (isLoading && outings.isEmpty() && templates.isEmpty()) {
        Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = IsomapsGreen) }
    } else if (outings.isEmpty() && templates.isEmpty()) {
        Text(stringResource(R.string.communities_no_outings), Modifier.padding(16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
    } else {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            templates.forEach { RecurringTemplateCard(it) }
            outings.forEach { o -> OutingListCard(o) { onOutingClick(o) } }
        }
    }
}

/** The Info tab: the community's description (kind 2). */
@Composable
fun InfoTabContent(community: Community) {
    Text(community.description.orEmpty())
}

/**
 * The offer card of a premium-only community (CommunityDetailScreenLambda78): title in the accent
 * colour, subtitle, one BenefitRow per feature, and the button.
 */
@Composable
fun PremiumCardBody(title: String, accentColor: Color, subtitle: String, features: List<*>, buttonText: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = accentColor, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        features.forEach { BenefitRow(it.toString()) }
        Button(onClick = onClick, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = accentColor)) { Text(buttonText) }
    }
}
