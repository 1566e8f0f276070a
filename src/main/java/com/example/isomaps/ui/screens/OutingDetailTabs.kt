/*
 * Draws one Tab per entry in items. Selection is the entry's index held in the shared
 * MutableIntState, and clicking a tab writes its index there. Kinds 1 and 2 expect String entries;
 * any other kind expects TabInfo and reads its label from string resources. A mismatched entry
 * type throws ClassCastException at the cast. Kind 2 keeps the Tab's default content colours,
 * while the others set selected and unselected colours.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.isomaps.ui.theme.IsomapsGreen

// ── Tab row ───────────────────────────────────────────────────────────────────

@Composable
fun OutingDetailTabs(
    items: List<Any>,
    selectedTab: MutableIntState,
    kind: Int
) {
    when (kind) {
        1 -> items.forEachIndexed { i, item ->
            val label = item as String
            Tab(
                selected = selectedTab.intValue == i,
                onClick  = { selectedTab.intValue = i },
                text     = { Text(label, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) },
                selectedContentColor   = IsomapsGreen,
                unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // Same labels and click handling as kind 1, but without the colour overrides.
        2 -> items.forEachIndexed { i, item ->
            val label = item as String
            Tab(
                selected = selectedTab.intValue == i,
                onClick  = { selectedTab.intValue = i },
                text     = {
                    Text(
                        label, fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
                    )
                }
            )
        }

        else -> items.forEachIndexed { i, item ->
            val info = item as TabInfo
            // When count is set, it is passed as a format argument. For example, a resource with
            // one placeholder and count 5 shows that label with 5 filled in. Without a count, the
            // plain resource text is used.
            val labelText = when {
                info.count != null -> stringResource(info.labelRes, info.count)
                else -> stringResource(info.labelRes)
            }
            Tab(
                selected = selectedTab.intValue == i,
                onClick  = { selectedTab.intValue = i },
                text     = { Text(labelText, fontSize = 11.sp, fontWeight = FontWeight.SemiBold) },
                selectedContentColor   = IsomapsGreen,
                unselectedContentColor = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
