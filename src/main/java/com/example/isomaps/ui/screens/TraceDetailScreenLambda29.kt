package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.example.isomaps.components.MagicLoopSheetLambda29
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the trace overflow menu. The MutableState holders come from the caller, so writes made by
 * the click handlers show up on the caller's screen.
 */
class TraceDetailScreenLambda29(
  val onShareFile: (() -> Unit)?,
  val canExport: Boolean,
  val hike: Hike,
  val scope: CoroutineScope,
  val apiService: ApiService,
  val providers: List<SavedProvider>,
  val context: Context,
  val onEdit: () -> Unit,
  val exportLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
  val connectedProviders: Set<String>,
  val onDuplicate: () -> Unit,
  val menuExpanded: MutableState<Boolean>,
  val infoDialogVisible: MutableState<Boolean>,
  val shareProgress: MutableState<Boolean>,
  val magicLoopLoading: MutableState<Boolean>,
  val magicLoopSheetVisible: MutableState<Boolean>,
  val deleteDialogVisible: MutableState<Boolean>,
) : Function3<ColumnScope, Composer, Int, Unit> {
  override fun invoke(
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int,
  ) {
    DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`_lambda$_1019842625`,
        onClick = remember { MapScreenLambda62(menuExpanded, infoDialogVisible, 17) }, leadingIcon =
        `ComposableSingletons$MapScreenKt`.`lambda$2052017090`)
    // The callback is copied to a local so the null check smart-casts it and the remember key and
    // handler see the same value.
    val shareFile = this.onShareFile
    if ((shareFile != null) && this.canExport) {
      DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$2038065306`, onClick =
          remember(this.hike, this.scope, this.apiService, this.providers, this.context, shareFile) {
          MapScreenLambda205(this.hike, this.scope, menuExpanded, this.apiService, this.providers,
              this.context, shareFile, this.shareProgress) }, leadingIcon =
          `ComposableSingletons$MapScreenKt`.`lambda$2061393117`)
    }
    DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$629594742`, onClick =
        remember(this.onEdit) { MapScreenLambda214(this.onEdit, menuExpanded, 9) }, leadingIcon =
        `ComposableSingletons$MapScreenKt`.`lambda$2044248505`)
    DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$947963191`, onClick =
        remember(this.hike, this.canExport, this.context, this.scope, this.apiService, this.providers,
            this.exportLauncher) {
        MagicLoopSheetLambda29(this.hike, this.canExport, this.context, this.scope, menuExpanded,
            magicLoopLoading, this.apiService, this.providers, this.exportLauncher, magicLoopSheetVisible) },
        leadingIcon = `ComposableSingletons$MapScreenKt`.`_lambda$_1932350342`,
        enabled = !magicLoopLoading.value)
    val providerNames = this.connectedProviders
    // The divider is drawn only when at least one provider entry below will show. Names are
    // matched exactly, so "Garmin" would not count.
    if (this.canExport && providerNames.any { it == "garmin" || it == "suunto" }) {
      HorizontalDivider()
    }
    if (providerNames.contains("garmin") && this.canExport) {
      DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$1839854418`, onClick =
          remember(this.hike, this.scope, this.apiService, this.context) { TraceDetailScreenLambda39(this.hike,
              menuExpanded, this.scope, this.apiService, this.context, 0) }, leadingIcon =
          `ComposableSingletons$MapScreenKt`.`_lambda$_1511922987`)
    }
    if (providerNames.contains("suunto") && this.canExport) {
      DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`_lambda$_2136744429`, onClick =
          remember(this.hike, this.scope, this.apiService, this.context) { TraceDetailScreenLambda39(this.hike,
              menuExpanded, this.scope, this.apiService, this.context, 3) }, leadingIcon =
          `ComposableSingletons$MapScreenKt`.`_lambda$_1193554538`)
    }
    DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$1266331640`, onClick =
        remember(this.onDuplicate) { MapScreenLambda214(this.onDuplicate, menuExpanded, 10) }, leadingIcon =
        `ComposableSingletons$MapScreenKt`.`_lambda$_1613981893`)
    // This divider is unconditional, so delete always stands apart from the other entries.
    HorizontalDivider()
    DropdownMenuItem(text = `ComposableSingletons$MapScreenKt`.`lambda$1584700089`, onClick =
        remember { MapScreenLambda62(menuExpanded, deleteDialogVisible, 18) }, leadingIcon =
        `ComposableSingletons$MapScreenKt`.`_lambda$_1295613444`)
  }
}
