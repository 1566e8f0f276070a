/*
 * Draws a calendar-page style date badge from a LocalDateTime: a colored header strip with the
 * short month name in white capitals, the day-of-month number below it, and the short weekday name
 * at the bottom. classId only selects between two variants. A value of 0 uses the red header with
 * 3dp vertical padding and a fixed 28sp day number. Any other value uses the orange header with
 * 2dp padding and the theme's titleLarge style for the day. Month and weekday names come from the
 * device's default locale.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import java.time.format.TextStyle
import java.util.Locale
import com.example.isomaps.ui.theme.IsomapsOrange
import com.example.isomaps.ui.theme.IsomapsRed

// Compose lambdas
internal class OutingDetailScreenLambda69(
    val time: LocalDateTime,
    val classId: Int,
) {
    @Composable
    operator fun invoke(): Unit = when (classId) {
        0 -> {
            Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                // Only the top corners are rounded, so the colored strip forms the top edge of the
                // badge and spans the Column's available width.
                Box(modifier = Modifier.fillMaxWidth().background(IsomapsRed, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)).padding(vertical = 3.dp), contentAlignment = Alignment.Center) {
                    // The name is localised by the default locale, but upper-casing uses
                    // Locale.ROOT, so the casing rules do not vary with the user's locale.
                    Text(text = time.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()).uppercase(Locale.ROOT), color = Color.White, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold))
                }
                // The fixed 28sp size here ignores the theme's type scale, unlike the else branch.
                Text(text = time.dayOfMonth.toString(), modifier = Modifier.padding(top = 2.dp), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Text(text = time.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()), modifier = Modifier.padding(bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
        else -> {
            Column(modifier = Modifier, horizontalAlignment = Alignment.CenterHorizontally) {
                Box(modifier = Modifier.fillMaxWidth().background(IsomapsOrange, RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp)).padding(vertical = 2.dp), contentAlignment = Alignment.Center) {
                    Text(text = time.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()).uppercase(Locale.ROOT), color = Color.White, style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold))
                }
                Text(text = time.dayOfMonth.toString(), modifier = Modifier.padding(top = 2.dp), style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold))
                Text(text = time.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()), modifier = Modifier.padding(bottom = 4.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
