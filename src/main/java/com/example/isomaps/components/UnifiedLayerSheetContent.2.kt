package com.example.isomaps.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Layer
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows the content of one tab of the layer sheet, chosen by selectedTab.value.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.UnifiedLayerSheetContent(
    selectedTab: MutableState<Int>,
    sources: Map<String, Any>,
    overlays: List<Layer>,
    offlineItems: List<OfflineItem>,
    selectedStyleUrl: String,
    overlayViewModel: OverlayViewModel,
    onSelectLayer: (String, Int, Boolean) -> Unit,
    onOverlayToggle: () -> Unit,
    onOverlayDismiss: () -> Unit,
    overlayEnabled: Boolean,
    canUsePremium: Boolean,
    onDismiss: () -> Unit,
    onOfflineSelect: (OfflineItem) -> Unit,
    scope: CoroutineScope,
    sheetState: SheetState
) {
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(0.9f)
        .padding(horizontal = 16.dp)
        .padding(bottom = 16.dp)
    ) {
        // There is no else branch, so a tab value other than 0 to 3 shows an empty box.
        when (selectedTab.value) {
            0 -> MapTabContent(
                sources,
                selectedStyleUrl,
                onSelectLayer,
                canUsePremium
            )
            1 -> WeatherTabContent(
                sources,
                selectedStyleUrl,
                onSelectLayer,
                canUsePremium
            )
            2 -> OverlayTabContent(
                overlays,
                overlayViewModel,
                canUsePremium,
                onOverlayToggle,
                overlayEnabled,
                onOverlayDismiss
            )
            3 -> OfflineTabContent(
                offlineItems,
                {
                    // hide() suspends until the sheet is hidden, so onDismiss runs only
                    // afterwards. If the coroutine is cancelled during hide(), onDismiss is
                    // skipped.
                    scope.launch {
                        sheetState.hide()
                        onDismiss()
                    }
                },
                onOfflineSelect,
                canUsePremium
            )
        }
    }
}
