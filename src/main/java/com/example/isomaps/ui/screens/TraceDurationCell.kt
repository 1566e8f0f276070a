package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.util.formatDuration

// Cellule « durée » d'une ligne de trace : la durée en secondes, mise en forme
@Composable
fun TraceDurationCell(seconds: Int, modifier: Modifier) {
    Text(formatDuration(seconds.toLong()), modifier, maxLines = 1, style = MaterialTheme.typography.bodySmall)
}
