/*
 * Renders one row of the brief's control point list from a shared list and an index. The icon is
 * picked by the point's type, and a number prefix appears only for controls when the list is
 * ordered.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.util.FaIcon

// One row of the control point list shown in the brief.
class OrienteeringBriefItem(
    private val items: List<OrienteeringControlPoint>,
    private val isOrdered: Boolean,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must be a valid position in items, otherwise the lookup throws
        // IndexOutOfBoundsException.
        val item: OrienteeringControlPoint = items[index]
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Only the exact strings "start" and "finish" get their own icons. Any other type,
            // including "control" or an unexpected value, falls to the smaller 12f icon.
            when (item.type) {
                "start" -> FaIcon("\uF0DA", color = Color(0xFFFF9800), size = 16f)
                "finish" -> FaIcon("\uF11E", color = Color(0xFFE53935), size = 16f)
                else -> FaIcon("\uF111", color = Color(0xFF2196F3), size = 12f)
            }
            // The number appears only for type "control" when isOrdered is true, so start and
            // finish rows never show one. For example, order 3 renders as "3.".
            if (isOrdered && item.type == "control") {
                Text(
                    "${item.order}.",
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 14.sp,
                    color = Color(0xFF888888),
                )
            }
            // The name comes last, 8.dp after the icon or number because of the Row's spacedBy
            // arrangement.
            Text(item.name, fontSize = 14.sp)
        }
    }
}
