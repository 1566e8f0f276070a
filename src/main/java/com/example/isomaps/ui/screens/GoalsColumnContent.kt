package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.data.GoalsStore
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/**
 * Scrollable body of GoalsScreen: a header, one `SportGoalCard` per sport
 * stacked vertically, and an outlined button below them.
 */
@Composable
internal fun GoalsColumnContent(
    padding: PaddingValues,
    sports: SnapshotStateList<SportGoalsState>,
    showDetails: Boolean,
    label: String,
    hint: String,
    containerColor: Color,
    accentColor: Color,
    contentColor: Color,
    onGoalChange: (SportGoalsState) -> Unit,
    onPeriodChange: (SportGoalsState) -> Unit,
    formatProgress: (SportPeriodProgress?) -> String,
    onClose: (SportGoalsState) -> Unit,
    store: GoalsStore,
    scope: CoroutineScope,
    progressByActivity: MutableState<Map<String, SportPeriodProgress>?>,
    onSelect: MutableState<String?>,
    faqOpen: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    faqTab: androidx.compose.runtime.MutableState<com.example.isomaps.ui.screens.FaqTab>,
    faqItems: androidx.compose.runtime.MutableState<kotlin.collections.List<com.example.isomaps.ui.screens.FaqItem>>,
    faqQuery: androidx.compose.runtime.MutableState<kotlin.String>,
    goalDialogState: androidx.compose.runtime.MutableState<com.example.isomaps.ui.screens.GoalDialogState?>,
) {
    // Scroll comes before padding, so the outer insets plus 16 dp scroll with the content. With 24
    // dp insets, the header starts 40 dp from the top.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(padding)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Kotlin's uppercase() is locale-invariant, so the header casing does not follow the
        // device language.
        Text(
            stringResource(R.string.goals_per_sport).uppercase(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(8.dp))
        // One card per entry, in list order. The click lambdas are remembered per card, keyed on
        // its state, so they are rebuilt only when that entry, store or scope changes.
        sports.forEach { st ->
            SportGoalCard(
                state = st,
                showPeriodOptions = showDetails,
                childLabel = label,
                hint = hint,
                containerColor = containerColor,
                trackColor = accentColor,
                textColor = contentColor,
                onGoalChange = onGoalChange,
                onPeriodChange = onPeriodChange,
                // No progress map yet means no progress at all; a missing sport counts as zero.
                progress = progressByActivity.value?.let { it[st.activityId.toString()] ?: SportPeriodProgress.ZERO },
                formatProgress = formatProgress,
                onClose = onClose,
                onDetailClick = remember(store, scope, st) {
                    { period, metric, target, enabled ->
                        val value = (target as? Number)?.toFloat() ?: 0f
                        if (value > 0f) store.syncGoalToApi(scope, st.activityId, period, metric, value) else if (enabled) store.deleteGoalFromApi(scope, period, metric, st.activityId)
                    }
                },
                onSportClick = remember(st) { { onSelect.value = st.activityId.toString() } },
                onHelpClick = remember {
                    { tab, items, query ->
                        faqOpen.value = true
                        // All four writes happen in one click handler, so the next recomposition
                        // sees the panel open with its tab, items and query already set.
                        faqTab.value = tab
                        faqItems.value = items
                        faqQuery.value = query
                    }
                }
            )
        }
        // The keyless remember keeps the goalDialogState captured on first composition, and the
        // click only sets it to null.
        OutlinedButton(
            onClick = remember { { goalDialogState.value = null } },
            modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
            content = { Text(stringResource(R.string.detail_date_today)) }
        )
    }
}
