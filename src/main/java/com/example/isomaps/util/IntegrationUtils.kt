/*
 * Registers integration names with Sentry's shared package storage, and builds a 24 by 24 dp
 * right-pointing chevron ImageVector on the first read of chevronRight. The result is kept in
 * _chevronRight, so later reads return the same instance.
 */
package com.example.isomaps.util

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.path
import androidx.compose.ui.unit.dp

import io.sentry.SentryIntegrationPackageStorage

public object IntegrationUtils {
    @JvmStatic
    public fun addIntegrationToSdkVersion(integration: String) {
        SentryIntegrationPackageStorage.getInstance().addIntegration(integration)
    }

    @JvmField
    var _chevronRight: ImageVector? = null

    @JvmStatic
    val chevronRight: ImageVector
        get() {
            // The elvis returns the cached vector when it is set. Otherwise the built vector is
            // stored by also before being returned, and setting _chevronRight back to null makes
            // the next read rebuild it.
            return _chevronRight ?: ImageVector.Builder(
                name = "Filled.ChevronRight",
                defaultWidth = 24.0.dp,
                defaultHeight = 24.0.dp,
                viewportWidth = 24.0f,
                viewportHeight = 24.0f
            ).apply {
                path(
                    fill = SolidColor(Color.Black),
                    fillAlpha = 1.0f,
                    stroke = null,
                    strokeAlpha = 1.0f,
                    strokeLineCap = StrokeCap.Butt,
                    strokeLineJoin = StrokeJoin.Bevel,
                    strokeLineMiter = 1.0f,
                    pathFillType = PathFillType.NonZero
                ) {
                    // Traced in viewport units, the outer edge runs from (10,6) to the tip at
                    // (16,12) and back to (10,18), while the inner edge goes through (8.59,7.41),
                    // (13.17,12) and (8.59,16.59), giving a band about 1.41 units thick.
                    moveTo(10.0f, 6.0f)
                    lineTo(8.59f, 7.41f)
                    lineTo(13.17f, 12.0f)
                    lineToRelative(-4.58f, 4.59f)
                    lineTo(10.0f, 18.0f)
                    lineToRelative(6.0f, -6.0f)
                    close()
                }
            }.build().also { _chevronRight = it }
        }
}
