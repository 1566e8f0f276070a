/*
 * Row content that formats the planned outing's date from the shared millisecond state with the
 * given SimpleDateFormat. While the state is null it shows the plan_outing_pick_date prompt. The
 * state is reread on each recomposition.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.isomaps.R

class PlanOutingDateText(
    private val state: androidx.compose.runtime.MutableState<Long?>,
    private val format: java.text.SimpleDateFormat
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val value = state.value
        Text(value?.let { format.format(java.util.Date(it)) } ?: stringResource(R.string.plan_outing_pick_date))
    }
}
