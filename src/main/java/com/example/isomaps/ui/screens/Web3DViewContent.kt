/*
 * Composable wrapper that forwards its stored visibility, tap callback and coordinates to
 * Web3DView; changed is not stored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

class Web3DViewContent(
    private val visible: Boolean,
    private val onTap: () -> Unit,
    private val lat: Double,
    private val lon: Double,
    changed: Int,
) {
    @Composable
    operator fun invoke() {
        Web3DView(visible, onTap, lat, lon)
    }
}
