package com.example.isomaps.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

/**
 * The "partly cloudy" weather icon (24 dp, single colour like the material icons): a sun at the
 * upper left, partly hidden by a cloud. Built once through WeatherPartlyCloudyIconKt's lazy.
 */
fun buildWeatherPartlyCloudyIcon(): ImageVector =
    ImageVector.Builder(
        name = "WeatherPartlyCloudy",
        defaultWidth = 24.dp,
        defaultHeight = 24.dp,
        viewportWidth = 24f,
        viewportHeight = 24f,
    ).apply {
        // Sun disc, centre (9, 9), radius 4.
        path(fill = SolidColor(Color.Black)) {
            moveTo(13f, 9f)
            arcTo(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 5f, y1 = 9f)
            arcTo(4f, 4f, 0f, isMoreThanHalf = true, isPositiveArc = true, x1 = 13f, y1 = 9f)
            close()
        }
        // Cloud: flat base from (7, 20) to (19, 20), three bumps on top.
        path(fill = SolidColor(Color.Black)) {
            moveTo(7f, 20f)
            arcTo(3f, 3f, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = 7.5f, y1 = 14.1f)
            arcTo(4.5f, 4.5f, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = 16f, y1 = 13f)
            arcTo(3.5f, 3.5f, 0f, isMoreThanHalf = false, isPositiveArc = true, x1 = 19f, y1 = 20f)
            close()
        }
    }.build()
