package com.example.isomaps.components.activities

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.isomaps.R

/** The label of the weather section's text button (GearScreenActionLambda kind 1). */
val weatherLambda: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.chart_toggle_weather)) }
