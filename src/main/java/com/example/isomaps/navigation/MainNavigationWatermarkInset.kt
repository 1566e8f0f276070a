package com.example.isomaps.navigation

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import org.maplibre.android.maps.IsomapsWatermark

/**
 * Pushes the MapLibre watermark clear of the bottom sheet peek and the system nav bar.
 */
internal fun applyWatermarkBottomInset(
    showSheet: Boolean,
    peekHeight: Float,
    navBarInset: Float,
    watermarkDensity: Density,
) {
    // For example, a peek of 120 and a nav bar of 48 give 72 dp; a shorter peek clamps to 0, never
    // negative.
    val sheetVisibleHeight = if (showSheet) (peekHeight - navBarInset).dp.coerceAtLeast(0.dp) else 0.dp
    IsomapsWatermark.setBottomInset(with(watermarkDensity) { sheetVisibleHeight.roundToPx() })
}
