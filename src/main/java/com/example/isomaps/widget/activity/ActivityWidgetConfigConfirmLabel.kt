/*
 * Supplies the confirm label for the activity widget's configuration screen, usable in a row: the
 * localized confirm string drawn in green at 18 sp.
 */
package com.example.isomaps.widget.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.isomaps.R

val activityWidgetConfigConfirmLabel: (@Composable RowScope.() -> Unit) = {
    Text(
        text = stringResource(id = R.string.widget_activity_config_confirm),
        color = Color(0xFF34C759),
        fontSize = 18.sp
    )
}
