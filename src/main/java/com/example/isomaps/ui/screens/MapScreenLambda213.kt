/*
 * Draws one element of the live-tracking controls, picked by classId, styled by whether live
 * tracking is on. The label switches its text and weight. The icons take full color when live and
 * a faded copy of it otherwise.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

class MapScreenLambda213(val classId: Int, val color: Color, val live: Boolean) {
    @Composable
    private fun liveLabel() {
        val txt = if (live) stringResource(R.string.live_active) else stringResource(R.string.live_tracking)
        val fw = if (live) FontWeight.Bold else FontWeight.Normal
        Text(txt, color = color, fontWeight = fw)
    }
    @Composable
    private fun accentIcon() {
        // When live, the accent icon uses a fixed color instead of the passed one. Otherwise it
        // uses the passed color at 35% opacity.
        FaIcon("\uf076", size = 18.dp, color = if (live) Color(0xFFEC672E) else color.copy(alpha = .35f))
    }
    @Composable
    private fun firstActionIcon() {
        FaIcon("\uf0e2", size = 18.dp, color = if (!live) color.copy(alpha = .3f) else color)
    }
    @Composable
    private fun secondActionIcon() {
        FaIcon("\uf01e", size = 18.dp, color = if (!live) color.copy(alpha = .3f) else color)
    }
    @Composable
    private fun checkIcon() {
        val icon = Icons.Rounded.Check
        // When not live, the check mark uses the theme's onSurfaceVariant at half opacity instead
        // of the passed color.
        val tint = if (live) color else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = .5f)
        Icon(icon, null, tint = tint)
    }

    @Composable
    operator fun invoke() {
        // Any classId above 3, and any negative one, draws the second action icon.
        when (classId) {
            0 -> liveLabel()
            1 -> checkIcon()
            2 -> accentIcon()
            3 -> firstActionIcon()
            else -> secondActionIcon()
        }
    }
}
