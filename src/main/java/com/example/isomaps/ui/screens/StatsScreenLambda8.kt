/*
 * Acts as a one-argument callback with two modes, chosen by the constructor used. The
 * CoroutineScope constructor sets classId 0 and launches a stats share job. The OverlayViewModel
 * constructor sets classId 1 and fills a lazy list. Both constructors pack their arguments into
 * the same generic fields, so host, source, data and target mean different things in each mode,
 * and invoke casts them back. The input must be a Format in mode 0 and a LazyListScope in mode 1.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.items
import com.example.isomaps.components.OverlayCatalogRow
import com.example.isomaps.components.OverlayCategoryGroup
import com.example.isomaps.ui.util.StatsSummary
import com.example.isomaps.util.StatsShareImageBuilder.Format
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
class StatsScreenLambda8 private constructor(
    val classId: Int,
    val host: Any?,
    val state: MutableState<Any?>,
    val source: Any?,
    val data: Any?,
    val showDelta: Boolean,
    val target: Any?,
) : (Any?) -> Unit {

    /**
     * Stores list as host, function as source, state1 as data and model as target. Here state must
     * hold the Set of collapsed category keys.
     */
    constructor(
        list: List<*>,
        state: MutableState<*>,
        model: OverlayViewModel,
        showDelta: Boolean,
        function: () -> Unit,
        state1: MutableState<*>,
    ) : this(1, list, state as MutableState<Any?>, function, state1, showDelta, model)

    /**
     * Stores scope as host, context as source, summary as data and state1 as target. Here state is
     * only ever set to false.
     */
    constructor(
        scope: CoroutineScope,
        state: MutableState<*>,
        context: Context,
        summary: StatsSummary,
        showDelta: Boolean,
        state1: MutableState<*>,
    ) : this(0, scope, state as MutableState<Any?>, context, summary, showDelta, state1)

    override fun invoke(input: Any?) {
        when (classId) {
            0 -> {
                val scope = host as CoroutineScope
                val context = source as Context
                val summary = data as StatsSummary
                val state1 = target as MutableState<*>
                val format = input as Format
                // Sets state to false on the calling thread before the share job starts on
                // Dispatchers.Default. The job carries the context, the summary, the chosen
                // format, showDelta and state1.
                state.value = false
                scope.launch(Dispatchers.Default, block = StatsShareJob(context, summary, format, showDelta, state1))
            }
            else -> {
                val list = host as List<OverlayCategoryGroup>
                val model = target as OverlayViewModel
                val function = source as () -> Unit
                val state1 = data as State<*>
                val content = input as LazyListScope
                for (group in list) {
                    val label = group.label
                    val layers = group.layers
                    val key = group.key
                    // Only groups with both a label and a key get a header. For example, if state
                    // holds {"a"}, the group keyed a shows only item cat_a. A group lacking a
                    // label or a key lists its layers with no header.
                    if (label != null && key != null) {
                        // Collapsed categories only show their header
                        val contains = (state.value as Set<*>).contains(key)
                        // Header item keys are the group key prefixed with cat_. Two groups with
                        // the same key would give duplicate item keys, which a lazy list rejects.
                        content.item(key = "cat_" + key, content = StatsScreenLambda30(state, contains, key, label))
                        if (!contains) {
                            // Layer rows get no explicit key. Each row reads state1's current map
                            // when it is composed, not when this builder runs.
                            content.items(layers) { layer ->
                                OverlayCatalogRow(layer, state1.value as Map<String, OverlayViewModel.OverlayState>, model, showDelta, function)
                            }
                        }
                    } else {
                        content.items(layers) { layer ->
                            OverlayCatalogRow(layer, state1.value as Map<String, OverlayViewModel.OverlayState>, model, showDelta, function)
                        }
                    }
                }
            }
        }
    }
}
