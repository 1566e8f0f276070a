/*
 * Draws one of several small Compose layouts for a nullable Activity, with the variant picked by
 * an integer fixed at construction. invoke is composable, so it runs inside a composition and
 * redraws from the two stored values. Each branch combines SportIcon and Text with its own size,
 * tint, weight and typography. Only branches 0 and 1 check activity for null; the others
 * dereference it with !!.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Activity

/**
 * Both values are read-only, so each variant and activity pairing needs its own instance.
 */
internal class SelectionScreenLambda6(
    private val activity: Activity?,
    private val classId: Int,
) {
    // classId selects which of the selection screen's content blocks is drawn
    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                // SpaceBetween pushes the icon-and-name group to the start and the dropdown arrow
                // to the end, inside 16dp horizontal and 9dp vertical padding.
                androidx.compose.foundation.layout.Row(
                    modifier = androidx.compose.ui.Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 9.dp),
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                ) {
                    androidx.compose.foundation.layout.Row(
                        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp),
                        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    ) {
                        // With a null activity the icon is skipped and the name becomes empty
                        // text, so the row still shows the arrow.
                        if (activity != null) {
                            com.example.isomaps.util.SportIcon(activity = activity, size = 20.sp, tint = MaterialTheme.colorScheme.primary)
                        }
                        val activName = activity?.name ?: ""
                        Text(text = activName, fontWeight = androidx.compose.ui.text.font.FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
                    }
                    // A null contentDescription marks the arrow as decorative for accessibility
                    // services.
                    androidx.compose.material3.Icon(imageVector = androidx.compose.material.icons.Icons.Filled.ArrowDropDown, contentDescription = null)
                }
            }
            1 -> {
                // Branch 1 emits nothing when activity is null.
                if (activity != null) {
                    Text(text = activity.name)
                }
            }
            2 -> com.example.isomaps.util.SportIcon(activity = activity!!, size = 18.sp, tint = MaterialTheme.colorScheme.primary)
            3 -> {
                // Places a 16sp onSurface icon before the name, 10dp apart, centred vertically.
                androidx.compose.foundation.layout.Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
                    com.example.isomaps.util.SportIcon(activity = activity!!, size = 16.sp, tint = MaterialTheme.colorScheme.onSurface)
                    androidx.compose.foundation.layout.Spacer(modifier = androidx.compose.ui.Modifier.width(10.dp))
                    Text(text = activity.name, style = MaterialTheme.typography.bodyLarge)
                }
            }
            4 -> {
                Text(text = activity!!.name)
            }
            5 -> {
                val activityName = activity!!.name
                Text(text = activityName, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
            }
            else -> {
                Text(text = activity!!.name, fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            }
        }
    }
}
