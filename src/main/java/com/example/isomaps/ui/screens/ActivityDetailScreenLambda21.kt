package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import com.example.isomaps.components.`SharesSheetKt$$ExternalSyntheticLambda19`

/**
 * Builds the overflow menu items for a hike. The slug, ownership, merge flag, trace count and the
 * names in platforms decide which items appear.
 */
class ActivityDetailScreenLambda21(
    val hike: com.example.isomaps.model.Hike,
    val context: android.content.Context,
    val list: List<*>,
    val scope: kotlinx.coroutines.CoroutineScope,
    val downloadState: androidx.compose.runtime.MutableState<Boolean>,
    val apiService: com.example.isomaps.network.ApiService,
    val launcher: androidx.activity.compose.ManagedActivityResultLauncher<String, android.net.Uri?>,
    val platforms: kotlin.collections.Set<String>,
    val menuExpanded: androidx.compose.runtime.MutableState<Boolean>,
    val showShare: androidx.compose.runtime.MutableState<Boolean>,
    val showExport: androidx.compose.runtime.MutableState<Boolean>,
    val isMerging: androidx.compose.runtime.MutableState<Boolean>,
    val mergeStatus: androidx.compose.runtime.MutableState<Boolean>,
    val isExporting: androidx.compose.runtime.MutableState<Boolean>,
    val exportStatus: androidx.compose.runtime.MutableState<Boolean>,
    val showUnmerge: androidx.compose.runtime.MutableState<Boolean>
    
) : kotlin.jvm.functions.Function3<androidx.compose.foundation.layout.ColumnScope, androidx.compose.runtime.Composer, Int, Unit> {

    private val menuItems: @Composable ColumnScope.() -> Unit = {
        DropdownMenuItem(
            text = `lambda$296277623`,
            onClick = remember { `SharesSheetKt$$ExternalSyntheticLambda19`(menuExpanded, showShare, 26) },
            leadingIcon = `lambda$2028431636`
        )
        if (hike.url_slug != null) {
            // This item exists only when the hike has a url_slug.
            DropdownMenuItem(
                text = `lambda$139979068`,
                onClick = remember(hike, context) {
                    // Keyed on hike and context, so a different hike or context builds a new click
                    // handler instead of reusing one that captured the old values.
                    `MapScreenKt$$ExternalSyntheticLambda86`(hike, context, menuExpanded, 2)
                },
                leadingIcon = `_lambda$_1203135591`
            )
        }
        DropdownMenuItem(
            text = `_lambda$_1033631776`,
            onClick = remember { `SharesSheetKt$$ExternalSyntheticLambda19`(menuExpanded, showExport, 27) },
            leadingIcon = `lambda$1414031165`
        )
        // Merging needs at least two traces and no merge already running.
        val mergeEnabled = !isMerging.value && list.size >= 2
        DropdownMenuItem(
            text = `_lambda$_789435905`,
            onClick = remember(scope, downloadState, hike, apiService, context, list) {
                `MapScreenKt$$ExternalSyntheticLambda142`(
                    scope, menuExpanded, isMerging, hike, apiService, list, context, downloadState, mergeStatus
                )
            },
            leadingIcon = { `AuthScreenKt$$ExternalSyntheticLambda10`(2, isMerging).invoke(currentComposer, 0) },
            enabled = mergeEnabled
        )
        val exportEnabled = !isExporting.value
        DropdownMenuItem(
            text = `_lambda$_545240034`,
            onClick = remember(hike, list, context, scope, apiService, launcher) {
                `MapScreenKt$$ExternalSyntheticLambda142`(
                    hike, list, context, scope, menuExpanded, isExporting, apiService, launcher, exportStatus
                )
            },
            leadingIcon = `lambda$1902422907`,
            enabled = exportEnabled
        )
        if (platforms.any { it == "garmin" || it == "suunto" } && hike.is_owner == true && list.size >= 2) {
            // The divider is drawn only when at least one of the garmin or suunto items below is
            // shown. Its condition mirrors theirs, so it never appears alone.
            HorizontalDivider()
        }
        if (platforms.contains("garmin") && hike.is_owner == true && list.size >= 2) {
            // Only for the owner of a hike with at least two entries in list and "garmin" in
            // platforms. The final argument is 1 here and 2 for the suunto item, which is all that
            // separates the two handlers.
            DropdownMenuItem(
                text = `_lambda$_668491900`,
                onClick = remember(hike, scope, apiService, context) {
                    `TraceDetailScreenKt$$ExternalSyntheticLambda39`(hike, scope, menuExpanded, apiService, context, 1)
                },
                leadingIcon = `lambda$1383476897`
            )
        }
        if (platforms.contains("suunto") && hike.is_owner == true && list.size >= 2) {
            // Same rule as the item above, but for "suunto".
            DropdownMenuItem(
                text = `_lambda$_424296029`,
                onClick = remember(hike, scope, apiService, context) {
                    `TraceDetailScreenKt$$ExternalSyntheticLambda39`(hike, scope, menuExpanded, apiService, context, 2)
                },
                leadingIcon = `lambda$1627672768`
            )
        }
        if (hike.is_merge_result && hike.is_owner == true) {
            // Only the owner of a hike that came from a merge gets this item. Its click goes
            // through showUnmerge and the menu state rather than calling the API here.
            HorizontalDivider()
            DropdownMenuItem(
                text = `_lambda$_180100158`,
                onClick = remember { `SharesSheetKt$$ExternalSyntheticLambda19`(menuExpanded, showUnmerge, 28) },
                leadingIcon = `lambda$1871868639`
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(columnScope: androidx.compose.foundation.layout.ColumnScope, composer: androidx.compose.runtime.Composer, changed: Int) {
        // A composable lambda runs as a function that also takes the composer and the change flags.
        (menuItems as (ColumnScope, Composer, Int) -> Unit).invoke(columnScope, composer, changed)
    }
}
