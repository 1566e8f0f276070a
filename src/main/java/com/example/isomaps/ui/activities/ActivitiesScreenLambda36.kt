/*
 * Lays out the activities list inside a Box: a LazyColumn with fixed padding and 12 dp spacing
 * whose content is a LazyListScope builder remembered across recompositions, and, drawn over it, a
 * centered spinner with a label while loading is in progress and the list is still empty. The
 * builder emits either an empty state or one row per entry followed by a loading footer, and it
 * reads all list state when it runs. invoke passes the BoxScope, composer and changed flags
 * straight to the stored composable content.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.layout.padding
import com.example.isomaps.model.Hike
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.isomaps.R

class ActivitiesScreenLambda36(
    val listState: LazyListState,
    val items: MutableState<List<Any?>>,
    val isLoadingMore: MutableState<Boolean>,
    val selectedTab: MutableIntState,
    val onRetry: Function0<Unit>,
    val onClear: Function0<Unit>,
    val userFilter: String,
    val yearFilter: String,
    val viewModel: ActivitiesViewModel,
    val showAll: Boolean,
    val selectedIds: MutableState<Any?>,
    val onItemClick: Function1<Any?, Unit>,
    val selected: SnapshotStateList<Any?>,
    val expanded: MutableState<Any?>,
) : Function3<BoxScope, Composer, Int, Unit> {

    /**
     * The remember keys are state holder objects and plain values, not the list itself, so the
     * builder is kept while items change. It reads items.value and isLoadingMore.value each time
     * LazyColumn runs it, so new data still shows.
     */
    private val content: @Composable BoxScope.() -> Unit = {
        val listContent = remember(
            items, isLoadingMore, selectedTab, onRetry, onClear, userFilter, yearFilter,
            viewModel, showAll, selectedIds, onItemClick,
        ) {
            // The list body (ActivitiesScreenLambda57, lowered and left out): the empty state, or one
            // row per entry (ActivitiesItemContent, the fields of its lowered row ActivitiesScreenLambda53
            // in the same order) and a loading footer.
            val body: LazyListScope.() -> Unit = {
                if (items.value.isEmpty() && !isLoadingMore.value) {
                    item { EmptyState(selectedTab.intValue, onRetry, onClear) }
                } else {
                    // Read once so that the item count, the key lambda and the rows all index the
                    // same list, even if items.value is replaced meanwhile.
                    val value = items.value
                    // The casts are unchecked, and List type arguments are erased, so an element
                    // that is not a Hike fails only when a row reads it.
                    @Suppress("UNCHECKED_CAST")
                    val rows = ActivitiesItemContent(
                        value as List<Hike>, selected as SnapshotStateList<Int>, userFilter, yearFilter, viewModel, showAll,
                        selectedIds as MutableState<Boolean>, selectedTab, onItemClick, expanded as MutableState<Hike?>,
                    )
                    // The key is the entry id, or -1 - index when the id is null: index 0 gives -1
                    // and index 3 gives -4, so rows without an id still get distinct keys.
                    items(value.size, key = { value[it].id ?: (-1 - it) }) { index -> with(rows) { invoke(index) } }
                    // The footer needs a non-empty list. With an empty list, the centered
                    // indicator below stands for the loading state.
                    if (isLoadingMore.value && value.isNotEmpty()) {
                        item { CircularProgressIndicator(Modifier.padding(16.dp)) }
                    }
                }
            }
            body
        }
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 200.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = listContent,
        )
        // Centered loading indicator while the first page is still loading
        if (isLoadingMore.value && items.value.isEmpty()) {
            // The Row fills the Box and is drawn after the LazyColumn, so it lies on top of it.
            Row(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircularProgressIndicator()
                Spacer(Modifier.width(12.dp))
                Text(stringResource(R.string.activities_loadingMore))
            }
        }
    }

    override fun invoke(scope: BoxScope, composer: Composer, changed: Int) {
        // Unchecked, without Kotlin's arity check: a composable lambda (ComposableLambdaImpl) reports
        // arity 2 to that check although it takes (BoxScope, Composer, Int).
        castContent<Function3<BoxScope, Composer, Int, Unit>>(content).invoke(scope, composer, changed)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> castContent(value: Any?): T = value as T
}
