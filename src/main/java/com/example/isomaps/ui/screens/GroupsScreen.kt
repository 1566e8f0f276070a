package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.People
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.isomaps.model.Community
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.Folder
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppEvents
import com.example.isomaps.viewmodel.ChatViewModelFactory
import com.example.isomaps.viewmodel.CommunityViewModel
import com.isomaps.R

/**
 * Groups hub (bottom tab "groups"): the tabbed community screen (GroupsScreenKtExternalSyntheticLambda1
 * variant 0: explore, my groups, my outings). My communities reload on AppEvents.communitiesNeedRefresh
 * (GroupsScreenEffect 0); each tab loads when it is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GroupsScreen(
    apiService: ApiService,
    onCommunityClick: (Int) -> Unit,
    onOutingClick: (Int) -> Unit,
    onCreateCommunity: () -> Unit,
    onFolderClick: (Int) -> Unit,
    onFriendsClick: () -> Unit,
    onFriendGroupsClick: () -> Unit,
    initialTab: Int = 0,
) {
    val vm: CommunityViewModel = viewModel(factory = ChatViewModelFactory(apiService, 2))
    // collectAsState's states are MutableStates (produceState); the tabbed content takes them so.
    val explore = vm.exploreCommunities.collectAsState() as MutableState<*>
    val exploreLoading = vm.isLoadingExplore.collectAsState() as MutableState<*>
    val mine = vm.userCommunities.collectAsState() as MutableState<*>
    val mineLoading = vm.isLoadingCommunities.collectAsState() as MutableState<*>
    val outings = vm.userOutings.collectAsState() as MutableState<*>
    val outingsLoading = vm.isLoadingOutings.collectAsState() as MutableState<*>
    val selectedTab = remember { mutableIntStateOf(initialTab.coerceIn(0, 2)) }
    val planOuting = remember { mutableStateOf(false) }
    val tabs = listOf(stringResource(R.string.auth_explore), stringResource(R.string.profile_my_groups), stringResource(R.string.widget_outings_title))
    LaunchedEffect(Unit) { GroupsScreenEffect(vm, 0, 0).run() }
    LaunchedEffect(selectedTab.intValue) {
        when (selectedTab.intValue) {
            0 -> GroupsScreenEffect(vm, 0, 2).run()
            1 -> vm.fetchUserCommunities()
            else -> vm.fetchUserOutings("upcoming")
        }
    }
    val content = GroupsScreenKtExternalSyntheticLambda1(
        { c: Any? -> onCommunityClick((c as Community).id) }, vm, { o: Any? -> onOutingClick((o as CommunityOuting).id) },
        tabs, selectedTab, explore, exploreLoading, mine, mineLoading, outings, outingsLoading,
    )
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.groups_title)) },
                actions = {
                    IconButton(onClick = onFriendsClick) { Icon(Icons.Default.People, null) }
                    IconButton(onClick = onFriendGroupsClick) { Icon(Icons.Default.Group, null) }
                },
            )
        },
        floatingActionButton = {
            if (selectedTab.intValue <= 1) FloatingActionButton(onClick = onCreateCommunity) { Icon(Icons.Default.Add, null) }
            else FloatingActionButton(onClick = { planOuting.value = true }) { Icon(Icons.Default.Add, stringResource(R.string.plan_outing_button)) }
        },
        content = castContent(content),
    )
    // The outings tab's +: the first commit's plan-outing dialog (PlanOutingDialogCall), with no walk
    // chosen; a planned outing reloads my outings.
    if (planOuting.value) remember(apiService) {
        PlanOutingDialogCall(null, null, null, apiService, { planOuting.value = false }, { planOuting.value = false; vm.fetchUserOutings("upcoming") })
    }()
}

/** The merged content lambda is a composable (PaddingValues) block: cast without Kotlin's function-arity check. */
@Suppress("UNCHECKED_CAST")
private fun <T> castContent(value: Any?): T = value as T

/** The communities I belong to. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyGroupsTab(groups: List<Community>, onRefresh: () -> Unit, onGroupClick: (Community) -> Unit, isLoading: Boolean) =
    CommunityCards(groups, explore = false, isLoading, onRefresh, onGroupClick)

/** Communities to discover (paged by the view model). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExploreTab(groups: List<Community>, onRefresh: () -> Unit, onGroupClick: (Community) -> Unit, isLoading: Boolean) =
    CommunityCards(groups, explore = true, isLoading, onRefresh, onGroupClick)

/** My upcoming outings; onOutingAction gets the secondary action of a card. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MyOutingsTab(outings: List<CommunityOuting>, onRefresh: () -> Unit, onOutingClick: (CommunityOuting) -> Unit, onOutingAction: (Any?) -> Unit, isLoading: Boolean) {
    // GroupsScreenLambda10 classId 2 is the tab body: spinner, empty state, cards under month headers.
    val body = remember(isLoading, outings, onOutingClick) { GroupsScreenLambda10(isLoading, outings, onOutingClick, 2) }
    PullToRefreshBox(isRefreshing = isLoading, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) { body(this) }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CommunityCards(list: List<Community>, explore: Boolean, loading: Boolean, onRefresh: () -> Unit, onClick: (Community) -> Unit) {
    PullToRefreshBox(isRefreshing = loading, onRefresh = onRefresh, modifier = Modifier.fillMaxSize()) {
        if (list.isEmpty()) { EmptyBox(loading); return@PullToRefreshBox }
        val rows = FriendsListTabItemContent(if (explore) 8 else 7, list) { (it as? Community)?.let(onClick) }
        LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { items(list.size) { rows(this, it) } }
    }
}

@Composable
private fun EmptyBox(loading: Boolean) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (!loading) Text("—", color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

/** An outing card: title, date · meeting point, participants, my status (isMyList). */
@Composable
fun OutingCard(group: CommunityOuting, onClick: () -> Unit, isMyList: Boolean = false) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(12.dp)) {
            Text(group.title ?: "#${group.id}", style = MaterialTheme.typography.titleSmall)
            Text(listOfNotNull(group.date?.take(16)?.replace('T', ' '), group.meeting_point_name ?: group.meeting_point).joinToString(" · "),
                style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(listOfNotNull("${group.participants_count} 👤", group.my_status?.takeIf { isMyList }).joinToString(" · "), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** Empty list: a large icon, a title and an optional hint. */
@Composable
fun EmptyState(icon: ImageVector, title: String, subtitle: String? = null) {
    Column(Modifier.fillMaxSize().padding(32.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Icon(icon, null, Modifier.size(48.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, style = MaterialTheme.typography.titleSmall, modifier = Modifier.padding(top = 12.dp))
        subtitle?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant) }
    }
}
