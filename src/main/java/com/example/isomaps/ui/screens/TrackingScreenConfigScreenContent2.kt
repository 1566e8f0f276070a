/*
 * Renders one piece of an activity label, chosen by classId: 0 shows the activity name as 16sp
 * text, and any other value draws its sport icon at 18sp in the theme's onSurface colour.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Activity
import com.example.isomaps.util.SportIcon

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenContent2(
    private val activity: Activity,
    private val classId: Int,
) {
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                Text(
                    text = activity.name,
                    fontSize = 16.sp,
                )
            }
            else -> SportIcon(activity, 18.sp, MaterialTheme.colorScheme.onSurface)
        }
    }
}
