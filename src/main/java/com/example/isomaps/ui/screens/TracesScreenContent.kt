/*
 * Composes a screen body from state holders handed in at construction: a column with a tab row on
 * top and a pull-to-refresh box below, whose content switches on the selected tab index. Every
 * State is read inside invoke, so a change to any of them recomposes only the parts that read it.
 * Tab 0 lists the user's folders, tab 1 public and favourite folders, and tab 2 shared traces; any
 * other index shows an empty refresh area.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TabRow
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.isomaps.components.SharesTabs
import com.example.isomaps.model.Folder
import com.example.isomaps.viewmodel.FoldersViewModel

/** Body: tab row above a pull-to-refresh area showing the selected tab. */
class TracesScreenContent(
    private val selectedTab: MutableIntState,
    private val model: FoldersViewModel,
    private val sharedTraces: androidx.compose.runtime.State<List<com.example.isomaps.model.Share>>,
    private val isRefreshing: androidx.compose.runtime.State<Boolean>,
    private val onItemClick: (Any) -> Unit,
    private val myFolders: androidx.compose.runtime.State<List<Folder>>,
    private val dismissState: androidx.compose.runtime.MutableState<Folder?>,
    private val selectedItem: androidx.compose.runtime.MutableState<Folder?>,
    private val publicFolders: androidx.compose.runtime.State<List<Folder>>,
    private val favoriteFolders: androidx.compose.runtime.State<List<Folder>>
) {
    /**
     * The opt-in is needed because PullToRefreshBox is marked experimental in Material 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(tabs: PaddingValues) {
        // One fill modifier is reused for both the column and the refresh box, so both take all
        // the space left after the padding.
        val fillModifier = Modifier.fillMaxSize()
        // The incoming padding is applied before filling, so the content sits inside the insets
        // given by the caller.
        Column(
                    modifier = Modifier.padding(tabs).then(fillModifier),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The tab row highlights whichever index selectedTab holds, and
                    // SharesTabs receives that same holder together with the shared traces
                    // list.
                    TabRow(selectedTabIndex = selectedTab.intValue) {
                        SharesTabs(selectedTab, sharedTraces, 1)
                    }
                    // The refresh callback is remembered with selectedTab and model as keys, so it
                    // is rebuilt only when one of those references changes, not on every
                    // recomposition.
                    val onRefresh = remember(selectedTab, model) { { refreshTracesTab(model, selectedTab.intValue) } }
                    // The indicator follows isRefreshing alone, so it stays visible until that
                    // state turns false.
                    PullToRefreshBox(
                        isRefreshing = isRefreshing.value,
                        onRefresh = onRefresh,
                        modifier = fillModifier
                    ) {
                        // Only indices 0, 1 and 2 have content; any other value leaves the box
                        // empty while the tab row still renders.
                        when (selectedTab.intValue) {
                            // The delete and map-select callbacks are remembered without keys, so
                            // they keep the dismissState and selectedItem holders captured on
                            // first composition, which suits holders that are fixed fields of this
                            // instance.
                            0 -> MyFoldersTab(
                                folders = myFolders.value,
                                isRefreshing = isRefreshing.value,
                                onDeleteFolder = remember { TracesScreenStateAction(7, dismissState) },
                                onItemClick = onItemClick,
                                onMapSelect = remember { TracesScreenStateCallback(1, selectedItem) }
                            )
                            // The same onItemClick handler serves as the favourite toggle here,
                            // while the public toggle callback is rebuilt only when model changes.
                            1 -> PublicFoldersTab(
                                publicFolders = publicFolders.value,
                                favoriteFolders = favoriteFolders.value,
                                isRefreshing = isRefreshing.value,
                                onFavoriteToggle = onItemClick,
                                onTogglePublic = remember(model) { { folder: Folder -> model.toggleFavorite(folder.id) } },
                            )
                            // Shared traces reuse the folder click handler and show the list read
                            // from sharedTraces.
                            2 -> SharedTracesTab(
                                sharedTraces = sharedTraces.value,
                                isRefreshing = isRefreshing.value,
                                onItemClick = onItemClick
                            )
                        }
                    }
                }
    }
}

/** Pull to refresh: reloads the lists that the selected tab shows. */
internal fun refreshTracesTab(model: FoldersViewModel, tab: Int) {
    when (tab) {
        0 -> model.fetchFolders()
        1 -> {
            model.fetchPublicFolders()
            model.fetchFavoriteFolders()
        }
        else -> model.fetchReceivedShares()
    }
}
