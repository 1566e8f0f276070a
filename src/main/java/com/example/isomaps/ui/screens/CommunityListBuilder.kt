/*
 * Fills the community LazyColumn in a fixed order: header, sub info, action buttons, a search
 * item, the tab row, content for the selected tab, and then member actions for members. Each entry
 * is a tracked composable lambda with its own key. The tab content and the empty placeholder
 * depend on state values read at the moment the builder runs, not when it is constructed.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.autofill.`AndroidAutofillManager$requestAutofill$1`
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.model.Community
import com.example.isomaps.ui.NluSearchAction

class CommunityListBuilder(
    val community: Community,
    val onNavigate: (String) -> Unit,
    val uriHandler: (String) -> Unit,
    val context: Context,
    val onJoinClick: (Community) -> Unit,
    val isJoinInFlight: State<Boolean>,
    val showRequestSheet: MutableState<Boolean>,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val onEdit: (Community) -> Unit,
    val isSharingLocation: State<Boolean>,
    val isConnectingInstagram: MutableState<Boolean>,
    val isOverviewLoading: State<Boolean>,
    val isQaLoading: MutableState<Boolean>,
    val listItems: State<List<*>>,
    val currentUserId: Int?,
    val hasLoadedList: MutableState<Boolean>,
    val isLeaving: MutableState<Boolean>,
) : (LazyListIntervalContent) -> Unit {

    override fun invoke(lazyColumn: LazyListIntervalContent) {
        lazyColumn.item(null, null, ComposableLambdaImpl(true, 1828070175, CommunitySectionItem(community, 0)))
        lazyColumn.item(null, null, ComposableLambdaImpl(true, -304489528, CommunitySectionItem(community, 1)))
        lazyColumn.item(
            null,
            null,
            ComposableLambdaImpl(
                true,
                -72821017,
                CommunityActionsItem(community, onNavigate, uriHandler, context, onJoinClick, isJoinInFlight, showRequestSheet)
            )
        )
        lazyColumn.item(null, null, ComposableLambdaImpl(true, 158847494, NluSearchAction(11, community, onNavigate)))
        lazyColumn.item(null, null, ComposableLambdaImpl(true, 390516005, TabRowContent(selectedTab, 3)))
        // A tab index other than 0, 1 or 2 adds no tab content, so the list ends with the tab row
        // and, for members, the member actions.
        when (selectedTab.intValue) {
            0 -> {
                lazyColumn.item(null, null, ComposableLambdaImpl(true, -1047172569, CommunitySectionItem(community, 2)))
            }
            1 -> {
                lazyColumn.item(
                    null,
                    null,
                    ComposableLambdaImpl(
                        true,
                        -1465476386,
                        MapScreenTabContent(onEdit, isSharingLocation, isConnectingInstagram, isOverviewLoading, isQaLoading)
                    )
                )
            }
            2 -> {
                val items = listItems.value
                val size = items.size
                // No key function is given, so rows are tracked by position;
                // SentSharesItemProvider is passed as the per-index content type.
                val itemProvider = SentSharesItemProvider(items, 21)
                val itemContent = `AndroidAutofillManager$requestAutofill$1`(2, items, currentUserId)
                lazyColumn.items(size, null, itemProvider, ComposableLambdaImpl(true, -632812321, itemContent))
                // Placeholder once loading finished with no entries
                if (listItems.value.isEmpty() && hasLoadedList.value) {
                    lazyColumn.item(null, null, ChangelogScreenKt.emptyListItem)
                }
            }
        }
        // Member actions are added on every tab, for a member and also for anyone who has a role
        // even when is_member is false.
        if (community.is_member || community.my_role != null) {
            lazyColumn.item(
                null,
                null,
                ComposableLambdaImpl(true, -1089519068, MemberActionsContent(community, isJoinInFlight, isLeaving, 5))
            )
        }
    }
}
