/*
 * Draws a 16dp solid icon in the primary colour as a selection mark. It appears only when
 * selectedKey matches this instance's option: "route_profile" for classId 0 and "hr_zones" for any
 * other value. Otherwise nothing is drawn.
 */
package com.example.isomaps.ui.screens

import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda44(
    private val selectedKey: String,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                if (selectedKey == "route_profile") FaIcon("\uf00c", family = FaStyle.Solid, tint = MaterialTheme.colorScheme.primary, size = 16.dp)
            }
            else -> {
                if (selectedKey == "hr_zones") FaIcon("\uf00c", family = FaStyle.Solid, tint = MaterialTheme.colorScheme.primary, size = 16.dp)
            }
        }
    }
}
