package com.example.isomaps.components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens

/** Header above a group of rows in the sheets (folders, save-trace summary, point name). */
@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier) {
    Text(
        text = title.uppercase(),
        modifier = modifier.padding(top = 12.dp, bottom = 6.dp),
        color = Tokens.Colors.muted,
        fontSize = Tokens.Typo.sectionLabel,
        fontWeight = Tokens.Typo.sectionLabelWeight,
        letterSpacing = Tokens.Typo.sectionLabelTracking,
    )
}
