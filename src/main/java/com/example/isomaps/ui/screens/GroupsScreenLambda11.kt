package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.components.OfflineTabContent
import com.example.isomaps.model.CommunityOuting

/**
 * classId picks the tab: 0 explore, 1 offline content, anything else my groups. The first
 * parameter is never read.
 */
class GroupsScreenLambda11(
    ignored: Int,
    private val classId: Int,
    private val groups: List<CommunityOuting>,
    private val onRefresh: () -> kotlin.Unit,
    private val onGroupClick: (CommunityOuting) -> kotlin.Unit,
    private val enabled: Boolean,
) : @Composable () -> kotlin.Unit {
    // Always shows the offline tab; the trailing int is not used.
    constructor(
            groups: List<CommunityOuting>,
            enabled: Boolean,
            onRefresh: () -> kotlin.Unit,
            onGroupClick: (CommunityOuting) -> kotlin.Unit,
            ignored: Int
    ) : this(0, 1, groups, onRefresh, onGroupClick, enabled)

    @Composable
    override fun invoke() {
        // Every tab receives the same list, callbacks and enabled flag.
        when(classId) {
            0 -> ExploreTab(groups, onRefresh, onGroupClick, enabled)
            1 -> OfflineTabContent(groups, onRefresh, onGroupClick, enabled)
            else -> MyGroupsTab(groups, onRefresh, onGroupClick, enabled)
        }
    }
}
