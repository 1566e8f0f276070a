/*
 * Draws a private stat cell: one Column holding two centered Text lines, styled from MaterialTheme
 * typography.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.IsomapsGreen

/**
 * Centered two-line stat: a bold green value above a muted label.
 */
@Composable
private fun StatCell(value: String, label: String) {
    // The 8 dp padding sits on every side, outside both texts. Arrangement.Top keeps them at the
    // top if the column gets extra height.
    Column(
        modifier = Modifier.padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = value,
            color = IsomapsGreen,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelMedium
        )
        // The label colour comes from the current colour scheme, so it follows theme changes,
        // while the value's green stays fixed.
        Text(
            text = label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
