package com.example.isomaps.ui

import androidx.compose.ui.geometry.Offset

/** Maps a point on a 60×34 grid into a drawing area of the given width and height,
 *  shifted by 5 px on both axes. */
internal fun nluScaleOffset(x: Float, y: Float, tileW: Float, tileH: Float) =
    Offset(
        x = x / 60f * tileW + 5f,
        y = y / 34f * tileH + 5f,
    )
