/*
 * Adapts the groups hub's tab content to a no-argument composable. It holds a list, a loading flag
 * and three callbacks, and on each call hands them to the outings tab or the folders tab, chosen
 * by a fixed variant.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.Folder

class GroupsScreenKtLambda17 private constructor(
    val variant: Int,
    val groups: List<*>,
    val isLoading: Boolean,
    val onGroupDiscover: Function1<Any?, Unit>,
    val onToggleVisibility: Function1<Any?, Unit>,
    val onAddGroup: Function0<Unit>
) : @Composable () -> Unit {

    /**
     * Always builds the outings-tab variant (0). The flags argument is accepted but not stored.
     */
    constructor(
        groups: List<*>,
        isLoading: Boolean,
        onGroupDiscover: Function1<Any?, Unit>,
        onToggleVisibility: Function1<Any?, Unit>,
        onAddGroup: Function0<Unit>,
        flags: Int
    ) : this(0, groups, isLoading, onGroupDiscover, onToggleVisibility, onAddGroup)

    /**
     * onAddGroup comes before onToggleVisibility here and is moved into the primary constructor's
     * order. flags is dropped and variant is used as given, so passing 0 also yields the outings
     * tab.
     */
    constructor(
        groups: List<*>,
        isLoading: Boolean,
        onGroupDiscover: Function1<Any?, Unit>,
        onAddGroup: Function0<Unit>,
        onToggleVisibility: Function1<Any?, Unit>,
        flags: Int,
        variant: Int
    ) : this(variant, groups, isLoading, onGroupDiscover, onToggleVisibility, onAddGroup)

    // Variant 0 restarts the outings tab, every other variant the folders tab.
    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when (variant) {
            // The list's elements are not checked by the cast, so a list not holding
            // CommunityOuting fails only when the tab reads an item.
            0 -> MyOutingsTab(
                groups as List<CommunityOuting>,
                onAddGroup,
                onGroupDiscover,
                onToggleVisibility,
                isLoading
            )
            // The folders tab of the groups hub deletes nothing: onDeleteFolder does nothing, a
            // tap opens the folder and the pin toggles its visibility.
            else -> MyFoldersTab(
                groups as List<Folder>,
                isLoading,
                {},
                onGroupDiscover,
                onToggleVisibility
            )
        }
    }
}
