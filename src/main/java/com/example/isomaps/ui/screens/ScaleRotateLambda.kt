package com.example.isomaps.ui.screens

import androidx.compose.ui.graphics.GraphicsLayerScope

/**
 * Graphics layer block that scales by [scale] on both axes and rotates
 * by 45 degrees when [rotated] is set.
 */
class ScaleRotateLambda(
    private val scale: Float,
    private val rotated: Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(layerScope: GraphicsLayerScope) {
        layerScope.scaleX = scale
        layerScope.scaleY = scale
        // Written as 0 when not rotated, so every call sets all three values.
        layerScope.rotationZ = if (rotated) 45f else 0f
    }
}
