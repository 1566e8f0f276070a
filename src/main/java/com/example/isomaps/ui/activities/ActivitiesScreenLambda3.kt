package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.isomaps.R

/**
 * Filter actions of the activities screen; [classId] 1 clears both filters (person and year), any
 * other id clears the year only.
 */
class ActivitiesScreenLambda3(private val model: ActivitiesViewModel, private val classId: Int) : () -> Unit {
    override fun invoke() {
        if (classId == 1) model._filterUserId.value = null
        model._filterYear.value = null
    }
}

/** Label of the "clear filters" text button. */
val textButtonContent: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.activities_filter_clear)) }
