/*
 * Keeps route points, fraction and modifier from construction so that Content() can later render
 * them as FlyoverPositionMap.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.example.isomaps.model.HikePoint

private class FlyoverPositionMapContent(
    private val points: List<HikePoint>,
    private val fraction: Double,
    private val modifier: Modifier,
) {
    @Composable
    fun Content() {
        FlyoverPositionMap(positions = points, fraction = fraction, modifier = modifier)
    }
}
