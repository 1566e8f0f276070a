package com.example.isomaps.ui.screens

import androidx.compose.ui.graphics.Color

/**
 * A revealable action: glyph, label resource, background colour and click handler.
 */
data class RevealAction(
    val glyph: String,
    val labelRes: Int,
    val bg: Color,
    val onClick: () -> Unit,
)
