/*
 * Picks a tab body by classId: 0 is ExploreTab, 1 is OfflineTabContent and anything else is
 * MyGroupsTab. The untyped list and callback are cast to the types the chosen tab takes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.components.OfflineTabContent
import com.example.isomaps.model.Community
import com.example.isomaps.model.OfflineRegion

class GroupsScreenLambda11(
    ignored: Int,
    private val classId: Int,
    private val groups: List<*>,
    private val onRefresh: () -> kotlin.Unit,
    private val onGroupClick: (Nothing) -> kotlin.Unit,
    private val enabled: Boolean,
) : @Composable () -> kotlin.Unit {
    // Always shows the offline tab; the trailing int is not used.
    constructor(
            groups: List<*>,
            enabled: Boolean,
            onRefresh: () -> kotlin.Unit,
            onGroupClick: (Nothing) -> kotlin.Unit,
            ignored: Int
    ) : this(0, 1, groups, onRefresh, onGroupClick, enabled)

    /**
     * These casts are unchecked. A list or callback whose type doesn't match the chosen tab fails
     * later, when an element reaches typed code.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when(classId) {
            0 -> ExploreTab(groups as List<Community>, onRefresh, onGroupClick as (Community) -> Unit, enabled)
            // OfflineTabContent takes enabled before onRefresh, unlike the other two tabs.
            1 -> OfflineTabContent(groups as List<OfflineRegion>, enabled, onRefresh, onGroupClick as (OfflineRegion) -> Unit)
            else -> MyGroupsTab(groups as List<Community>, onRefresh, onGroupClick as (Community) -> Unit, enabled)
        }
    }
}
