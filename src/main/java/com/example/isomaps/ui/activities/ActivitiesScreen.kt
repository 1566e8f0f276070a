/*
 * Builds the activities tab. ActivitiesScreen owns the view model and the screen state, mirrors
 * the model's flows into MutableStates and hands them, with the selection list and the sheet
 * flags, to ActivitiesScreenContent, drawing the filter, compare and merge sheets on top.
 * ActivitiesList renders one tab's list: it asks for the next page when the end nears and confirms
 * a delete held in the shared expanded-row state. The selected id list is shared: the list fills
 * it, and the merge sheet reads and clears it.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.TextButton
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PersonAdd
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.mergeActivities
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * The list of one tab: the first commit's list body ([ActivitiesScreenLambda36]: the empty state,
 * the rows, the loading footer), the confirmation of a swiped row's delete, and the next page when
 * the end comes into view.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ActivitiesList(
    listState: LazyListState,
    hikes: MutableState<List<Hike>>,
    isRefreshing: MutableState<Boolean>,
    selectedTab: MutableIntState,
    onAddClick: () -> Unit,
    onImportClick: () -> Unit,
    currentUserId: String,
    currentUserName: String,
    viewModel: ActivitiesViewModel,
    usesImperial: Boolean,
    selectionMode: MutableState<Boolean>,
    onHikeClick: (Hike) -> Unit,
    selectedHikeIds: SnapshotStateList<Int>,
    expandedHikeId: MutableState<String?>,
) {
    // True once the last visible row is among the final three: with 20 items, a last visible index
    // of 17 gives 17 >= 17. With nothing laid out, lastOrNull is null and the value is false.
    val atEnd by remember { derivedStateOf { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index?.let { it >= listState.layoutInfo.totalItemsCount - 3 } ?: false } }
    // Keyed on atEnd, the effect runs only when the flag flips, so resting at the bottom loads one
    // page; another comes only after scrolling away and back. The empty check keeps paging from
    // starting before the first page is in.
    LaunchedEffect(atEnd) { if (atEnd && hikes.value.isNotEmpty()) viewModel.loadMoreHikes(selectedTab.intValue, false) }
    // A swiped row waits in the list's last state (the rows' pending delete) for the confirmation; the
    // confirm action drops it from the list and deletes it on the server.
    val pendingDeleteHike = expandedHikeId as MutableState<Hike?>
    // The dialog stays up as long as the shared state holds a hike; dismissing or cancelling
    // clears it, which also closes the dialog.
    pendingDeleteHike.value?.let { hike ->
        AlertDialog(onDismissRequest = { pendingDeleteHike.value = null }, title = { Text(stringResource(R.string.activity_confirmDelete)) },
            text = { Text(stringResource(R.string.activity_deleteIrreversible)) },
            confirmButton = { TextButton(onClick = { com.example.isomaps.ui.NluSearchDialogActions(hike, viewModel, pendingDeleteHike, 16)() }) { Text(stringResource(R.string.btn_delete)) } },
            dismissButton = { TextButton(onClick = { pendingDeleteHike.value = null }) { Text(stringResource(R.string.cancel)) } })
    }
    // The casts only change generic types, which are erased at runtime, so the body works on these
    // very state objects rather than copies.
    val body = ActivitiesScreenLambda36(listState, hikes as MutableState<List<Any?>>, isRefreshing, selectedTab, onAddClick, onImportClick,
        currentUserId, currentUserName, viewModel, usesImperial, selectionMode as MutableState<Any?>, onHikeClick as (Any?) -> Unit,
        selectedHikeIds as SnapshotStateList<Any?>, expandedHikeId as MutableState<Any?>)
    // The body runs with this Box's scope as receiver and the current composer, so its content
    // composes inside the full-size Box.
    Box(Modifier.fillMaxSize()) { body.invoke(this, currentComposer, 0) }
}

/**
 * Activities tab (bottom bar `Activities`): mine / friends / feed, filters, select to compare or merge.
 * [onTabChanged] receives the tab index; [initialTab] and [refreshKey] come from the shell.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivitiesScreen(
    usesImperial: Boolean,
    apiService: ApiService,
    onHikeClick: (Any?) -> Unit,
    userName: String?,
    avatarUrl: String?,
    headerAction: @Composable () -> Unit,
    onStartClick: () -> Unit,
    onOpenNotifications: () -> Unit,
    onOpenChat: () -> Unit,
    onInviteFriends: () -> Unit,
    initialTab: Int,
    refreshKey: Int,
    onTabChanged: (Any?) -> Unit,
    isAuthenticated: Boolean,
    onCompareBlocked: () -> Unit,
    onImportClick: () -> Unit = {},
) {
    // The factory runs only when the owner has no ActivitiesViewModel yet, so later calls keep the
    // first apiService.
    val vm: ActivitiesViewModel = viewModel { ActivitiesViewModel(apiService) }
    // Tied to the composition: the merge coroutine below is cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // Read once: a later change of initialTab does not move the selected tab.
    val selectedTab = remember { mutableIntStateOf(initialTab) }
    val hikesFlow by vm.hikes.collectAsState()
    val loading by vm.isLoading.collectAsState()
    // Copied from the flow on every recomposition, because the list and content take MutableState;
    // a value written elsewhere lasts only until the next one.
    val hikes = remember { mutableStateOf<List<Hike>>(emptyList()) }.also { it.value = hikesFlow }
    // Same mirroring for the loading flag, shown as the list's refreshing state.
    val isRefreshing = remember { mutableStateOf(false) }.also { it.value = loading }
    // Ids of the picked hikes; the merge sheet filters the list by them and clears them after a
    // successful merge.
    val selected = remember { mutableStateListOf<Int>() }
    val selectionMode = remember { mutableStateOf(false) }
    val showFilters = remember { mutableStateOf(false) }
    val compareHikes = remember { mutableStateOf<List<Hike>>(emptyList()) }
    val showCompare = remember { mutableStateOf(false) }
    // Kept as State rather than delegated, since it is passed on as a State object.
    val isMerging = vm.isMerging.collectAsState()
    val showMerge = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    ActivitiesScreenEffect(vm, selectedTab)
    // Also fires on first composition, so the caller learns the starting tab, and then on every
    // tab change.
    LaunchedEffect(selectedTab.intValue) { onTabChanged(selectedTab.intValue) }
    // A key of 0 fetches nothing; each later change of refreshKey above 0 reloads the current tab,
    // passing true.
    LaunchedEffect(refreshKey) { if (refreshKey > 0) vm.fetchHikes(selectedTab.intValue, true) }
    // A missing user name falls back to "Moi" as the first tab's label.
    val tabs = listOf(userName ?: "Moi", "Amis", "Communauté")
    // The Scaffold's inner padding is handed to the content so the list stays clear of the top
    // bar.
    Scaffold(topBar = {
        TopAppBar(title = { avatarUrl?.let { coil.compose.AsyncImage(model = it, contentDescription = userName, modifier = Modifier.padding(4.dp)) } }, navigationIcon = headerAction,
            actions = {
                androidx.compose.material3.IconButton(onClick = onOpenNotifications) {
                    // Each action icon takes its string resource as content description, so screen
                    // readers name the three buttons.
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Notifications, stringResource(R.string.notifications_title))
                }
                androidx.compose.material3.IconButton(onClick = onOpenChat) {
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.AutoMirrored.Filled.Chat, stringResource(R.string.chat_title))
                }
                androidx.compose.material3.IconButton(onClick = onInviteFriends) {
                    androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.PersonAdd, stringResource(R.string.outing_invite_cta))
                }
            })
    }) { padding ->
        ActivitiesScreenContent(vm, selectedTab, tabs, selected, isAuthenticated, onCompareBlocked, selectionMode, showFilters, hikes, compareHikes,
            showCompare, isMerging, showMerge, isRefreshing, listState, onStartClick, onImportClick, userName ?: "", avatarUrl ?: "", usesImperial,
            { onHikeClick(it) }, remember { mutableStateOf(null) })(padding)
    }
    // Swiping the sheet away resets the flag, the same way applying or resetting does.
    if (showFilters.value) {
        ModalBottomSheet(onDismissRequest = { showFilters.value = false }) {
            // Collected inside the sheet, so these filter flows are observed only while it is
            // open.
            val people by vm.filterPeople.collectAsState()
            val years by vm.availableYears.collectAsState()
            val year by vm.filterYear.collectAsState()
            val person by vm.filterUserId.collectAsState()
            // Reset passes null to both filter setters (index 0 for the year, 1 for the person)
            // before reloading; Apply only reloads the tab and closes the sheet.
            ActivitiesFilterContent(selectedTab.intValue, people, {
                ActivitiesScreenFilterLambda(vm, 0)(null); ActivitiesScreenFilterLambda(vm, 1)(null)
                // The reload follows the two setters, so it runs with both filters cleared.
                vm.fetchHikes(selectedTab.intValue, true); showFilters.value = false
            }, { vm.fetchHikes(selectedTab.intValue, true); showFilters.value = false },
                year, ActivitiesScreenFilterLambda(vm, 0), listOf<Int?>(null) + years, person, ActivitiesScreenFilterLambda(vm, 1))
        }
    }
    // "Compare" of days picked in the list: the flyover film of those days
    if (showCompare.value) com.example.isomaps.ui.screens.FlyoverFilmComposerSheet(compareHikes.value, apiService) { showCompare.value = false }
    // Only selected hikes present in the loaded list reach the sheet; an id picked earlier but no
    // longer listed is left out.
    if (showMerge.value) {
        // isMerging goes true before the launch so the sheet shows busy at once. The chosen
        // primary id comes first, then the rest in picking order: selected [7, 3, 9] with primary
        // 3 gives [3, 7, 9]. Only a successful result closes the sheet, leaves selection mode and
        // clears the picks; a failure leaves everything as it was.
        MergeConfirmSheet(hikes.value.filter { it.id in selected }, isMerging.value, false, onConfirm = { primaryId ->
            vm._isMerging.value = true
            val ids = ArrayList(listOf(primaryId) + selected.filter { it != primaryId })
            scope.launch { mergeActivities(ids, null, vm, { ok -> if (ok) { showMerge.value = false; selectionMode.value = false; selected.clear() } }, selectedTab.intValue) }
        }, onDismiss = { showMerge.value = false })
    }
}
