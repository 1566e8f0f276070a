/*
 * Composable wrapper that draws a Chip from the held text, container colour and content string.
 */
package com.example.isomaps.ui.fieldreports

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class FieldReportSheetsLambda40(
    private val container: Color,
    private val text: String,
    private val content: String
) {
    @Composable
    fun Content() {
        Chip(text, container, content)
    }
}
