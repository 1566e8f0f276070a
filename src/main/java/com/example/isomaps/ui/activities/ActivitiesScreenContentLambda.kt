/*
 * Wraps a call to ActivitiesScreen as a composable function object: the constructor captures
 * fifteen values, and each invocation passes all of them on unchanged, so one instance always
 * renders with the same arguments.
 */
package com.example.isomaps.ui.activities

import androidx.compose.runtime.Composable
import com.example.isomaps.network.ApiService

class ActivitiesScreenContentLambda(
    private val isEnabled: Boolean,
    private val apiService: ApiService,
    private val onSelect: (Any?) -> Unit,
    private val title: String,
    private val subtitle: String,
    private val content: @Composable () -> Unit,
    private val onBack: () -> Unit,
    private val onEdit: () -> Unit,
    private val onDelete: () -> Unit,
    private val onRefresh: () -> Unit,
    private val visibleCount: Int,
    private val position: Int,
    private val onFilter: (Any?) -> Unit,
    private val isLoading: Boolean,
    private val onClose: () -> Unit
): @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Arguments are positional and follow the constructor order exactly; onBack, onEdit,
        // onDelete, onRefresh and onClose share one type, as do onSelect and onFilter, so
        // reordering either list would still compile but wire the wrong callback.
        return ActivitiesScreen(
            isEnabled,
            apiService,
            onSelect,
            title,
            subtitle,
            content,
            onBack,
            onEdit,
            onDelete,
            onRefresh,
            visibleCount,
            position,
            onFilter,
            isLoading,
            onClose
        )
    }
}
