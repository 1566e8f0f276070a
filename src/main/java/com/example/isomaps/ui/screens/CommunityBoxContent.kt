/*
 * Draws the body inside the pull-to-refresh box: a centred spinner while a refresh runs and no
 * community exists yet, otherwise a full-size LazyColumn whose items come from a remembered
 * CommunityListBuilder. Every screen value and callback arrives through the constructor. State
 * holders are passed along unread, so the builder and its items read them when they run. When the
 * community is null and no refresh is running, nothing is drawn.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.isomaps.model.Community

/**
 * Composable lambda that receives the BoxScope, so the spinner can be aligned within the
 * surrounding box.
 */
class CommunityBoxContent(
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
    val isRefreshing: State<Boolean>,
    val showRequestSheet: MutableState<Boolean>,
    val selectedTab: ParcelableSnapshotMutableIntState,
    val isConnectingInstagram: MutableState<Boolean>,
    val isQaLoading: MutableState<Boolean>,
    val currentUserId: Int?,
    val hasLoadedList: MutableState<Boolean>,
    val isLeaving: MutableState<Boolean>,
) : (BoxScope, Composer, Int) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        // If the caller has not reported whether the scope changed, the composer is asked, and the
        // flags record changed (4) or unchanged (2).
        var flags = changed
        if ((flags and 6) == 0) {
            flags = flags or if ((composer as ComposerImpl).changed(scope)) 4 else 2
        }
        // Work is skipped only when the flags show the scope unchanged and recomposition is not
        // forced; skipToGroupEnd then keeps the previous output.
        val shouldRun = (flags and 0x13) != 18
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(shouldRun, flags and 1)) {
            // A refresh that starts while a community is already shown keeps the list; only a load
            // with no community yet replaces it with the spinner.
            if (isRefreshing.value && community == null) {
                // First load: show a spinner until the community arrives
                impl.startReplaceGroup(653953785)
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    scope.align(Modifier, Alignment.Center),
                    CommunityDetailScreenKt.IsomapsGreen,
                    0.0f,
                    0L,
                    0,
                    impl,
                    48,
                    28
                )
                impl.end(false)
            } else {
                if (community != null) {
                    impl.startReplaceGroup(654293669)
                    // Only the bottom gets padding, 100 dp, which leaves room below the last item;
                    // the other sides keep the default of zero.
                    val contentPadding = OffsetKt.`PaddingValues_a9UjIt4$default`(0.0f, 0.0f, 0.0f, 100.0f, 7)
                    // The builder is rebuilt only when one of these inputs differs, and community
                    // and context are compared by instance. The mutable state holders are not keys
                    // because the builder and its items read their values each time they run, not
                    // when the builder is created.
                    val argsChanged = impl.changedInstance(community) or
                        impl.changed(isJoinInFlight) or
                        impl.changed(onNavigate) or
                        impl.changed(uriHandler) or
                        impl.changedInstance(context) or
                        impl.changed(onJoinClick) or
                        impl.changed(isSharingLocation) or
                        impl.changed(isOverviewLoading) or
                        impl.changed(onEdit) or
                        impl.changed(listItems) or
                        impl.changed(currentUserId)
                    var listContent = impl.rememberedValue()
                    // Composer.Empty means nothing is stored yet, as on first composition, so a
                    // builder is created in that case too.
                    if (argsChanged || listContent === Composer.Empty) {
                        listContent = CommunityListBuilder(
                            community,
                            onNavigate,
                            uriHandler,
                            context,
                            onJoinClick,
                            isJoinInFlight,
                            showRequestSheet,
                            selectedTab,
                            onEdit,
                            isSharingLocation,
                            isConnectingInstagram,
                            isOverviewLoading,
                            isQaLoading,
                            listItems,
                            currentUserId,
                            hasLoadedList,
                            isLeaving,
                        )
                        impl.updateRememberedValue(listContent)
                    }
                    // The list fills the whole box, and the remembered builder is its content, so
                    // CommunityListBuilder emits the items.
                    LazyDslKt.LazyColumn(
                        SizeKt.FillWholeMaxSize,
                        null,
                        contentPadding,
                        false,
                        null,
                        null,
                        null,
                        false,
                        null,
                        listContent as (LazyListIntervalContent) -> Unit,
                        impl,
                        390,
                        506
                    )
                } else {
                    // The empty group keeps the composer's groups matched with the single end call
                    // below.
                    impl.startReplaceGroup(645718666)
                }
                impl.end(false)
            }
        } else {
            impl.skipToGroupEnd()
        }
    }
}
