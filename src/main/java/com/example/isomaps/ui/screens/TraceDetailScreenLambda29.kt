/*
 * Builds the trace detail overflow menu as a column of dropdown items. Each click handler is a
 * small function object built under remember and rebuilt only when its listed keys change. Most
 * handlers receive the shared menuExpanded state so a click can close the menu, and some also take
 * dialog or progress states that the screen reads to open the info or delete dialog or to show
 * progress. The share item and the Garmin and Suunto push items appear only when canExport is true
 * and the matching callback or provider is present. Export is always listed but is disabled while
 * a magic loop load runs.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.isomaps.R
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.isomaps.components.MagicLoopSheetTraceAction
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Holds everything the menu needs. The MutableState fields belong to the caller, which reads them
 * to open dialogs, show progress or collapse the menu.
 */
class TraceDetailScreenLambda29(
  val onShareFile: (() -> Unit)?,
  val canExport: Boolean,
  val hike: Hike,
  val scope: CoroutineScope,
  val apiService: ApiService,
  val providers: List<HikePoint>,
  val context: Context,
  val onEdit: () -> Unit,
  val exportLauncher: ManagedActivityResultLauncher<*, *>,
  val connectedProviders: Set<String>,
  val onDuplicate: () -> Unit,
  val menuExpanded: MutableState<Boolean>,
  val infoDialogVisible: MutableState<Boolean>,
  val shareProgress: MutableState<Boolean>,
  val magicLoopLoading: MutableState<Boolean>,
  val magicLoopSheetVisible: MutableState<Boolean>,
  val deleteDialogVisible: MutableState<Boolean>,
) {
  /**
   * The columnScope argument is not used, and the items are emitted straight into the caller's
   * column.
   */
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(columnScope: ColumnScope) {
    // The menu's states are untyped in the shared callbacks that close it.
    val menuExpanded = this.menuExpanded as MutableState<Any?>
    // Remembered with no keys, so this handler is built once while the item stays in composition.
    // It receives the menu and info dialog states with code 17.
    DropdownMenuItem(text = { Text(stringResource(R.string.activity_rename)) },
        onClick = remember { MapScreenLambda62(menuExpanded, infoDialogVisible as MutableState<Any?>, 17) }, leadingIcon =
        { Icon(Icons.Default.Info, null) })
    val shareFile = this.onShareFile
    // Share is offered only when a share callback exists and export is allowed. A null callback
    // hides the item even if canExport is true.
    if ((shareFile != null) && this.canExport) {
      DropdownMenuItem(text = { Text(stringResource(R.string.trace_menu_share_file)) }, onClick =
          remember(this.hike, this.scope, this.apiService, this.providers, this.context, shareFile) {
          MapScreenLambda205(this.hike, this.scope, menuExpanded, this.apiService, this.providers,
              this.context, shareFile, this.shareProgress) }, leadingIcon =
          { Icon(Icons.Default.Share, null) })
    }
    DropdownMenuItem(text = { Text(stringResource(R.string.trace_menu_edit)) }, onClick =
        remember(this.onEdit) { MapScreenLambda214(this.onEdit, menuExpanded, 9) }, leadingIcon =
        { Icon(Icons.Default.Edit, null) })
    // Export is always listed. Reading magicLoopLoading.value here recomposes the menu when
    // loading starts or stops, so the item is greyed out while the value is true.
    DropdownMenuItem(text = { Text(stringResource(R.string.export_gpx)) }, onClick =
        remember(this.hike, this.canExport, this.context, this.scope, this.apiService, this.providers,
            this.exportLauncher) {
        MagicLoopSheetTraceAction(this.hike, this.canExport, this.context, this.scope, this.menuExpanded,
            magicLoopLoading as MutableState<Any?>, this.apiService, this.providers, this.exportLauncher, magicLoopSheetVisible as MutableState<Any?>) },
        leadingIcon = { Icon(Icons.Default.Download, null) },
        enabled = !magicLoopLoading.value)
    val providerNames = this.connectedProviders
    // One divider separates the provider items and is drawn only if at least one of them will
    // show. With canExport false, or with neither provider connected, no divider appears.
    if (this.canExport && providerNames.any { it == "garmin" || it == "suunto" }) {
      HorizontalDivider()
    }
    if (providerNames.contains("garmin") && this.canExport) {
      // Variant 0 makes TraceDetailScreenLambda39 pass 4 to TraceDetailSuspendAction.
      DropdownMenuItem(text = { Text(stringResource(R.string.push_to_garmin)) }, onClick =
          remember(this.hike, this.scope, this.apiService, this.context) { TraceDetailScreenLambda39(this.hike,
              this.menuExpanded, this.scope, this.apiService, this.context, 0) }, leadingIcon =
          { Icon(Icons.Default.Send, null) })
    }
    if (providerNames.contains("suunto") && this.canExport) {
      // Variant 3 falls into the else branch of TraceDetailScreenLambda39, which passes 5.
      DropdownMenuItem(text = { Text(stringResource(R.string.push_to_suunto)) }, onClick =
          remember(this.hike, this.scope, this.apiService, this.context) { TraceDetailScreenLambda39(this.hike,
              this.menuExpanded, this.scope, this.apiService, this.context, 3) }, leadingIcon =
          { Icon(Icons.Default.Send, null) })
    }
    DropdownMenuItem(text = { Text(stringResource(R.string.trace_menu_copy)) }, onClick =
        remember(this.onDuplicate) { MapScreenLambda214(this.onDuplicate, menuExpanded, 10) }, leadingIcon =
        { Icon(Icons.Default.ContentCopy, null) })
    // Always drawn, setting the delete item apart from the rest.
    HorizontalDivider()
    // Like the rename item, this handler is built once, here with code 18 and paired with the
    // delete dialog state.
    DropdownMenuItem(text = { Text(stringResource(R.string.traces_delete)) }, onClick =
        remember { MapScreenLambda62(menuExpanded, deleteDialogVisible as MutableState<Any?>, 18) }, leadingIcon =
        { Icon(Icons.Default.Delete, null) })
  }
}
