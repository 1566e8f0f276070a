package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

/**
 * Holds Web3DView's arguments so the composable can be called later as a (Composer, Int) function.
 */
class Web3DViewContent(
    private val visible: Boolean,
    private val onTap: () -> Unit,
    private val lat: Double,
    private val lon: Double,
    changed: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        Web3DView(visible, onTap, lat, lon, composer, updateChangedFlags(24625))
    }
}
