/*
 * Fills a LazyListScope with the activities list: an empty-state item when there are no entries
 * and nothing is loading, otherwise one item per entry with key and content-type functions, then a
 * footer while more entries are loading. Each content object is a plain function object turned
 * into a composable lambda with composableLambdaInstance before it is handed to item or items.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.datastore.core.`SimpleActor$1`
import com.example.isomaps.AuthActivityLambda9
import com.example.isomaps.components.SentSharesItemProvider
import com.example.isomaps.navigation.MainNavigationLambda391
import com.example.isomaps.viewmodel.ActivitiesViewModel

class ActivitiesScreenLambda57(
    val items: MutableState<List<Any?>>,
    val isLoadingMore: MutableState<Boolean>,
    val onRetry: Function0<Unit>,
    val onClear: Function0<Unit>,
    val selectedTab: MutableIntState,
    val selected: SnapshotStateList<Any?>,
    val userFilter: String,
    val yearFilter: String,
    val viewModel: ActivitiesViewModel,
    val showAll: Boolean,
    val selectedIds: MutableState<Any?>,
    val onItemClick: Function1<Any?, Unit>,
    val expanded: MutableState<Any?>,
) : Function1<LazyListScope, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val empty = items.value.isEmpty()
        // No entries and nothing loading is the only case for the empty state. An empty list
        // during loading takes the else branch and emits no rows and no footer.
        if (empty && !isLoadingMore.value) {
            val emptyContent = AuthActivityLambda9(onRetry, onClear, selectedTab, 4)
            // The cast only adapts the wrapped object to the item content type.
            scope.item(
                content = composableLambdaInstance(93214907, true, emptyContent)
                    as @Composable LazyItemScope.() -> Unit
            )
        } else {
            // The same list instance feeds the size, the key function, the content-type provider
            // and the rows, so all four agree on indices.
            val value = items.value
            val keySelector = MainNavigationLambda391(15)
            val size = value.size
            val key = `SimpleActor$1`(21, keySelector, value) as (Int) -> Any
            val contentType = SentSharesItemProvider(value, 13)
            val itemContent = ActivitiesScreenLambda53(
                value, selected, userFilter, yearFilter, viewModel, showAll, selectedIds, selectedTab,
                onItemClick, expanded,
            )
            // The arguments are passed by position: count, key, content type, then item content.
            scope.items(
                size,
                key,
                contentType,
                composableLambdaInstance(-1091073711, true, itemContent)
                    as @Composable LazyItemScope.(Int) -> Unit,
            )
            // Footer shown while the next page is loading
            if (isLoadingMore.value && items.value.isNotEmpty()) {
                scope.item(content = loadingMoreItem)
            }
        }
    }
}
