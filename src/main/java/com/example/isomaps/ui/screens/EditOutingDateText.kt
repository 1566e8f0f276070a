/*
 * Row content that formats the outing's date from the shared millisecond state with the given
 * SimpleDateFormat. When the state is null it shows the edit_outing_no_date string. The state is
 * read on each recomposition, so writing the state updates the text.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.isomaps.R

class EditOutingDateText(
    private val state: androidx.compose.runtime.MutableState<Long?>,
    private val format: java.text.SimpleDateFormat
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        val value = state.value
        Text(value?.let { format.format(java.util.Date(it)) } ?: stringResource(R.string.edit_outing_no_date))
    }
}
