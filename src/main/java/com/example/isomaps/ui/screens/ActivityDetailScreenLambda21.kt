/*
 * Supplies the items of an activity's overflow dropdown menu. Each item either closes the menu and
 * raises a dialog flag, or hands its click to a separate action object built from the captured
 * scope, services and states. Whether an item shows or is enabled depends on the hike's fields,
 * the size of list and the platforms set. While a merge or export runs, its progress flag disables
 * the item, and the merge item also shows a spinner.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

class ActivityDetailScreenLambda21(
    val hike: com.example.isomaps.model.Hike,
    val context: android.content.Context,
    val list: List<*>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val downloadState: androidx.compose.runtime.MutableState<String>,
    val apiService: com.example.isomaps.network.ApiService,
    val launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    val platforms: kotlin.collections.Set<String>,
    val menuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    val showShare: androidx.compose.runtime.MutableState<Boolean>,
    val showExport: androidx.compose.runtime.MutableState<Boolean>,
    val isMerging: androidx.compose.runtime.MutableState<Boolean>,
    val mergeStatus: androidx.compose.runtime.MutableState<Int?>,
    val isExporting: androidx.compose.runtime.MutableState<Boolean>,
    val exportStatus: androidx.compose.runtime.MutableState<String>,
    val showUnmerge: androidx.compose.runtime.MutableState<Boolean>
    
){

    /**
     * Held as a ColumnScope extension so invoke can compose it inside the menu's column. Click
     * handlers with no remember keys keep their first lambda across recompositions. That holds up
     * because they only touch state fields fixed for this instance.
     */
    private val menuItems: @Composable ColumnScope.() -> Unit = {
        DropdownMenuItem(
            text = menuText(R.string.activity_share),
            onClick = remember { { menuExpanded.value = false; showShare.value = true } },
            leadingIcon = menuIcon("\uf1e0")
        )
        if (hike.url_slug != null) {
            DropdownMenuItem(
                text = menuText(R.string.share_link_cta),
                onClick = remember(hike, context) {
                    // Remembered per hike and context, so a new action object is built only when
                    // one of them changes.
                    MapScreenKtLambda86(hike, context, menuExpanded, 2)
                },
                leadingIcon = menuIcon("\uf0c1")
            )
        }
        DropdownMenuItem(
            text = menuText(R.string.activity_share_story),
            onClick = remember { { menuExpanded.value = false; showExport.value = true } },
            leadingIcon = menuIcon("\uf03e")
        )
        // Merging needs at least two traces and no merge already running.
        val mergeEnabled = !isMerging.value && list.size >= 2
        DropdownMenuItem(
            text = menuText(R.string.activity_saveAsTrace),
            onClick = remember(scope, downloadState, hike, apiService, context, list) {
                // Keyed on the values the merge action captures. menuExpanded, isMerging and
                // mergeStatus are left out of the keys because they are the same objects for the
                // life of this instance.
                MapScreenClickAction(
                    scope, menuExpanded, isMerging, hike, apiService, list, context, downloadState, mergeStatus
                )
            },
            leadingIcon = { if (isMerging.value) androidx.compose.material3.CircularProgressIndicator(androidx.compose.ui.Modifier.size(24.dp), strokeWidth = 2.dp) else FaIcon("\uf4d7", size = 18.dp) },
            enabled = mergeEnabled
        )
        val exportEnabled = !isExporting.value
        DropdownMenuItem(
            text = menuText(R.string.export_gpx),
            onClick = remember(hike, list, context, scope, apiService, launcher) {
                // Same action class as the merge item but with a different argument list. It takes
                // the launcher and exportStatus instead of the merge states.
                MapScreenClickAction(
                    hike, list, context, scope, menuExpanded, isExporting, apiService, launcher, exportStatus
                )
            },
            leadingIcon = menuIcon("\uf019"),
            enabled = exportEnabled
        )
        if (platforms.any { it == "garmin" || it == "suunto" } && hike.is_owner == true && list.size >= 2) {
            // The divider uses the same owner and list-size checks as the two push items below, so
            // it appears only when at least one of them does.
            HorizontalDivider()
        }
        if (platforms.contains("garmin") && hike.is_owner == true && list.size >= 2) {
            DropdownMenuItem(
                text = menuText(R.string.push_to_garmin),
                onClick = remember(hike, scope, apiService, context) {
                    TraceDetailScreenLambda39(hike, scope, menuExpanded, apiService, context, 1)
                },
                leadingIcon = menuIcon("\uf2f6")
            )
        }
        if (platforms.contains("suunto") && hike.is_owner == true && list.size >= 2) {
            DropdownMenuItem(
                text = menuText(R.string.push_to_suunto),
                onClick = remember(hike, scope, apiService, context) {
                    // Same action class as the item above; only the last argument differs, 2 here
                    // against 1 there.
                    TraceDetailScreenLambda39(hike, scope, menuExpanded, apiService, context, 2)
                },
                leadingIcon = menuIcon("\uf2f6")
            )
        }
        if (hike.is_merge_result && hike.is_owner == true) {
            // Shown only for a merged hike the user owns. is_owner must be exactly true, so null
            // counts as not the owner.
            HorizontalDivider()
            DropdownMenuItem(
                text = menuText(R.string.activities_unmerge),
                onClick = remember { { menuExpanded.value = false; showUnmerge.value = true } },
                leadingIcon = menuIcon("\uf127")
            )
        }
    }

    /**
     * Both helpers return composable lambdas ready for DropdownMenuItem's text and icon slots, so
     * each item stays a single call.
     */
    private fun menuText(id: Int): @Composable () -> Unit = { Text(stringResource(id)) }
    private fun menuIcon(glyph: String): @Composable () -> Unit = { FaIcon(glyph, size = 18.dp) }

    @Composable
    operator fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope) {
        // The menu items compose in the DropdownMenu's column.
        columnScope.menuItems()
    }
}
