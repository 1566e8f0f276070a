/*
 * Holds one label and value text pair, each with its own color.
 */
package com.example.isomaps.components.activities

import androidx.compose.ui.graphics.Color

internal data class DragCell(
    val label: String,
    val value: String,
    val labelColor: Color,
    val valueColor: Color,
)
