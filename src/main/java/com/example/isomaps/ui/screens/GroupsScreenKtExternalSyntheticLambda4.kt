package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Kind 0: the label of a tab of the groups hub: white and bold on the selected (green) tab, the
 * surface's text colour otherwise.
 */
fun GroupsScreenKtExternalSyntheticLambda4(title: String, kind: Int, selected: Boolean): @Composable () -> Unit = {
    Text(
        title,
        Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
        color = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
        style = MaterialTheme.typography.labelLarge,
    )
}
