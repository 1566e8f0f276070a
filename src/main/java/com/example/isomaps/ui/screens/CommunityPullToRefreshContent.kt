/*
 * Wraps the community screen in a PullToRefreshBox. The box's refreshing flag comes from
 * isRefreshing, and its refresh callback is remembered per view model and community id. Its
 * content is a CommunityBoxContent built from the same state and callbacks. Reading isRefreshing
 * here makes this scope recompose whenever a refresh starts or stops, which hands the new value to
 * the box.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.pulltorefresh.PullToRefreshKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.Utils_jvmKt
import com.example.isomaps.components.WheaterTimelineAction
import com.example.isomaps.model.Community
import com.example.isomaps.viewmodel.CommunityViewModel

/**
 * Holds everything CommunityBoxContent needs, plus the view model and id, which are used only for
 * the refresh callback.
 */
class CommunityPullToRefreshContent(
    val viewModel: CommunityViewModel,
    val communityId: Int,
    val isRefreshing: State<Boolean>,
    val community: Community?,
    val isJoinInFlight: State<Boolean>,
    val onNavigate: (String) -> Unit,
    val uriHandler: (String) -> Unit,
    val context: Context,
    val onJoinClick: (Community) -> Unit,
    val isSharingLocation: State<Boolean>,
    val isOverviewLoading: State<Boolean>,
    val onEdit: (Community) -> Unit,
    val listItems: State<List<*>>,
    val showRequestSheet: MutableState<Boolean>,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val isConnectingInstagram: MutableState<Boolean>,
    val isQaLoading: MutableState<Boolean>,
    val currentUserId: Int?,
    val hasLoadedList: MutableState<Boolean>,
    val isLeaving: MutableState<Boolean>,
) : (PaddingValues, Composer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(values: PaddingValues, composer: Composer, intValue: Int) {
        // Skips when the flags show nothing changed and recomposition is not forced, reusing the
        // previous output through skipToGroupEnd.
        val shouldRun = (intValue and 0x11) != 16
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(shouldRun, intValue and 1)) {
            val refreshing = isRefreshing.value
            // The callback is recreated only for a different view model instance or community id,
            // so the box keeps a stable lambda across recompositions.
            val changed = impl.changedInstance(viewModel) or impl.changed(communityId)
            var onRefresh = impl.rememberedValue()
            if (changed || onRefresh === Composer.Empty) {
                // Built from viewModel and communityId; PullToRefreshBox calls it when the user
                // pulls to refresh.
                onRefresh = WheaterTimelineAction(viewModel, communityId, 3)
                impl.updateRememberedValue(onRefresh)
            }
            // The box fills the screen. rememberComposableLambda keeps one lambda instance across
            // recompositions and swaps in the newly built CommunityBoxContent, so the content is
            // not seen as a new function each time.
            PullToRefreshKt.PullToRefreshBox(
                refreshing,
                onRefresh as () -> Unit,
                SizeKt.FillWholeMaxSize,
                null,
                null,
                null,
                Utils_jvmKt.rememberComposableLambda(
                    743794776,
                    CommunityBoxContent(
                        community,
                        isJoinInFlight,
                        onNavigate,
                        uriHandler,
                        context,
                        onJoinClick,
                        isSharingLocation,
                        isOverviewLoading,
                        onEdit,
                        listItems,
                        isRefreshing,
                        showRequestSheet,
                        selectedTab,
                        isConnectingInstagram,
                        isQaLoading,
                        currentUserId,
                        hasLoadedList,
                        isLeaving,
                    ),
                    impl
                ),
                impl,
                1573248
            )
        } else {
            impl.skipToGroupEnd()
        }
    }
}
