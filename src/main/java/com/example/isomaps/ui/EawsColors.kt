package com.example.isomaps.ui

import androidx.compose.ui.graphics.Color
import com.example.isomaps.ui.theme.Tokens

/**
 * Colours of the five EAWS avalanche danger levels, index 0 for level 1 (low) to index 4 for level
 * 5 (very high); levels 2 to 4 are the theme's eaws tokens.
 */
val EawsColors: List<Color> = listOf(
    Color(0xFFCCFF66),
    Tokens.Colors.eaws2,
    Tokens.Colors.eaws3,
    Tokens.Colors.eaws4,
    Color(0xFF8B0000),
)
