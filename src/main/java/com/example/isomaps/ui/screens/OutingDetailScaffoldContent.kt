/*
 * Renders the body of the outing detail scaffold from state that the caller passes in. When
 * loading is on and no outing has arrived yet, only a centered spinner shows. Once an outing
 * exists, a pull-to-refresh container wraps the detail content, and a join/leave pill is laid over
 * it when actions are allowed. Refresh goes through OutingRefreshAction with the view model and
 * refreshState. Join and leave go through OutingActionCallback, which gets onOutingAction and the
 * matching dialog state.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.ui.theme.IsomapsGreen
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.example.isomaps.model.Outing
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.OutingViewModel

internal class OutingDetailScaffoldContent(
    private val outing: Outing?,
    private val viewModel: OutingViewModel,
    private val outingId: Int,
    private val refreshState: MutableState<*>,
    private val hideActions: Boolean,
    private val onOutingAction: Function1<*, *>,
    private val isLoading: State<Boolean>,
    private val items: List<*>,
    private val isParticipant: Boolean,
    private val participants: State<*>,
    private val carpoolData: State<*>,
    private val apiService: ApiService,
    private val editMode: MutableState<*>,
    private val errorMessage: State<*>,
    private val currentUser: State<*>,
    private val selectedTab: MutableIntState,
    private val showCancelDialog: MutableState<*>,
    private val showDeleteDialog: MutableState<*>,
    private val showLeaveDialog: MutableState<*>,
    private val currentUserId: Int?,
    private val showShareSheet: MutableState<*>,
    private val isJoining: State<Boolean>,
    private val joinDialogState: MutableState<*>,
    private val leaveDialogState: MutableState<*>,
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        Box(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // The spinner alone shows only on first load; a reload while an outing is held takes
            // the else branch. With loading off and outing null, the box stays empty.
            if (isLoading.value && outing == null) {
                CircularProgressIndicator(
                    modifier = Modifier.align(Alignment.Center),
                    color = IsomapsGreen,
                )
            } else if (outing != null) {
                // Keyed on viewModel, outingId and refreshState, so the same callback instance
                // survives recompositions until one of them changes. Kind 4 is the selector handed
                // to OutingRefreshAction.
                val onRefresh: () -> Unit = remember(viewModel, outingId, refreshState) {
                    OutingRefreshAction(viewModel, outingId, refreshState, 4)
                }
                // isLoading drives the refreshing indicator, so it stays up as long as the view
                // model reports loading.
                PullToRefreshBox(isLoading.value, onRefresh, Modifier.fillMaxSize()) {
                    // The detail lambda is built with all screen state and then invoked at once
                    // with the refresh box's scope as receiver, so its content lands inside the
                    // container.
                    OutingDetailScreenLambda20(
                        outingId, editMode, showCancelDialog, showDeleteDialog, showLeaveDialog, showShareSheet,
                        selectedTab, participants, carpoolData, errorMessage, currentUser, outing, apiService,
                        viewModel, currentUserId, items, hideActions, isParticipant,
                    )(this)
                }
                // The action pill is only offered for open, public outings
                if (!hideActions && !outing.isCancelled && !outing.isPrivateOuting) {
                    // Both handlers are remembered on outing and onOutingAction. Kind 0 with
                    // joinDialogState gives the join handler, and kind 1 with leaveDialogState
                    // gives the leave handler below.
                    val onJoin: () -> Unit = remember(outing, onOutingAction) {
                        OutingActionCallback(outing, onOutingAction, joinDialogState, 0)
                    }
                    val onLeave: () -> Unit = remember(outing, onOutingAction) {
                        OutingActionCallback(outing, onOutingAction, leaveDialogState, 1)
                    }
                    // Drawn after the refresh box inside the same Box, so it sits above the
                    // content, anchored at bottom center. It receives the current isJoining value.
                    BottomActionPill(
                        outing,
                        isJoining.value,
                        onJoin,
                        onLeave,
                        Modifier.align(Alignment.BottomCenter),
                    )
                }
            }
        }
    }
}
