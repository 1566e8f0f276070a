package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * The map screen's fixed composable slots: the icon strip's icons and the overflow menu's texts
 * and icons. Each is the body of one id of MapScreenComposableLambda (lowered, left out), named
 * by the key its callers use; the id is given on each line.
 */
object ComposableSingletonsMapScreen {
    private val sosRed = Color(4294916912L)

    // 0: layers button of the icon strip.
    val lambda1724685408: @Composable () -> Unit = { FaIcon("\uf5fd", Modifier, FaStyle.Regular, 18.dp, MaterialTheme.colorScheme.onSurfaceVariant) }
    // 10: menu button of the icon strip, same style as id 0.
    val lambda1700449601: @Composable () -> Unit = { FaIcon("\uf024", Modifier, FaStyle.Regular, 18.dp, MaterialTheme.colorScheme.onSurfaceVariant) }
    // 21: clear route.
    val lambda2072450172: @Composable () -> Unit = { Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { FaIcon("\uf1f8", Modifier, FaStyle.Solid, 20.dp, MaterialTheme.colorScheme.error) } }
    // 24: clear points, same glyph as id 21.
    val lambda2048214365: @Composable () -> Unit = { FaIcon("\uf1f8", Modifier, FaStyle.Solid, 20.dp, MaterialTheme.colorScheme.error) }
    // 27: save points.
    val lambda409733505: @Composable () -> Unit = { FaIcon("\uf019", Modifier, FaStyle.Solid, 20.dp, MaterialTheme.colorScheme.primary) }

    // The bell under a count badge (GearScreenKtExternalSyntheticLambda36 kind 9).
    val lambda849572390: @Composable BoxScope.() -> Unit = { FaIcon("\uf0f3", Modifier, FaStyle.Solid, 20.dp, MaterialTheme.colorScheme.onSurfaceVariant) }

    // Overflow menu: text then icon of each item.
    val `lambda$199648560`: @Composable () -> Unit = { Text(stringResource(R.string.navpill_peakRecognition)) } // 3
    val `lambda$1304014029`: @Composable () -> Unit = { FaIcon("\uf6fc", Modifier, FaStyle.Solid, 16.dp) } // 4
    val `lambda$688932052`: @Composable () -> Unit = { Text(stringResource(R.string.download_offline)) } // 5
    val `lambda$1432320369`: @Composable () -> Unit = { FaIcon("\uf019", Modifier, FaStyle.Solid, 16.dp) } // 6
    val `lambda$-299853645`: @Composable () -> Unit = { Text(stringResource(R.string.btn_loadFromMyTraces)) } // 7
    val `lambda$443534672`: @Composable () -> Unit = { FaIcon("\uf6ec", Modifier, FaStyle.Solid, 16.dp) } // 8
    val `lambda$-1288639342`: @Composable () -> Unit = { Text(stringResource(R.string.gpx_load)) } // 9
    val `lambda$-545251025`: @Composable () -> Unit = { FaIcon("\uf574", Modifier, FaStyle.Solid, 16.dp) } // 11
    val `lambda$2017542257`: @Composable () -> Unit = { Text(stringResource(R.string.tracking_takePhoto)) } // 12
    val `lambda$-1534036722`: @Composable () -> Unit = { FaIcon("\uf030", Modifier, FaStyle.Solid, 16.dp) } // 13
    val `lambda$1028756560`: @Composable () -> Unit = { Text(stringResource(R.string.tracking_recordVideo)) } // 15
    val `lambda$1772144877`: @Composable () -> Unit = { FaIcon("\uf03d", Modifier, FaStyle.Solid, 16.dp) } // 16
    val `lambda$39970863`: @Composable () -> Unit = { Text(stringResource(R.string.navpill_shareLocation)) } // 17
    val `lambda$783359180`: @Composable () -> Unit = { FaIcon("\uf601", Modifier, FaStyle.Solid, 16.dp) } // 18
    val `lambda$-948814834`: @Composable () -> Unit = { Text(stringResource(R.string.navpill_sos), color = sosRed, fontWeight = FontWeight.Bold) } // 19
    val `lambda$-205426517`: @Composable () -> Unit = { FaIcon("\uf071", Modifier, FaStyle.Solid, 16.dp, sosRed) } // 20
}
