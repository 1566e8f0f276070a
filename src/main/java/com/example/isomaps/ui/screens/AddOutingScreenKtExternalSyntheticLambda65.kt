/*
 * Shows a pool length as one line of text, formatted by formatPoolLength.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
internal fun PoolLengthText(length: Double) {
    Text(formatPoolLength(length))
}
