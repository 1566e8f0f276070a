/*
 * Renders the layer sheet's content in two forms: a class that draws one overlay row, and a
 * ColumnScope composable that shows one of four tab bodies. In the row, checked and locked
 * together decide what appears: a switch, a lock icon or the opacity slider. The tab composable
 * reads the selected index from shared MutableState on each recomposition. It hands each tab only
 * the data and callbacks that tab uses.
 */
package com.example.isomaps.components

import com.example.isomaps.model.OfflineRegion
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.filled.Lock
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Layer
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.example.isomaps.viewmodel.OverlayViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UnifiedLayerSheetContent(
  val checked: Boolean,
  val locked: Boolean,
  val layer: Layer,
  val onCheckedChange: () -> Unit,
  val opacity: Float,
  val onOpacityChange: (Float) -> Unit,
) {
  @Composable
  operator fun invoke() {
    androidx.compose.foundation.layout.Column(
      modifier = androidx.compose.ui.Modifier.padding(16.dp),
      verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top,
      horizontalAlignment = androidx.compose.ui.Alignment.Start,
    ) {
      androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(1.0f),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
      ) {
        // Square 48dp thumbnail, cropped to fill and clipped to rounded corners; the layer name
        // doubles as its accessibility description.
        coil.compose.AsyncImage(
          model = layerImageModel(layer.imageName),
          contentDescription = layer.name,
          modifier = androidx.compose.ui.Modifier.size(48.dp).clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp)),
          contentScale = androidx.compose.ui.layout.ContentScale.Crop,
        )
        androidx.compose.foundation.layout.Spacer(
          modifier = androidx.compose.ui.Modifier.width(12.dp),
        )
        androidx.compose.foundation.layout.Column(
          modifier = androidx.compose.ui.Modifier.weight(1.0f),
          horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
          // A null name falls back to a fixed label so the title line is never empty.
          androidx.compose.material3.Text(
            text = layer.name ?: "Unnamed Overlay",
            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium,
            style = androidx.compose.material3.MaterialTheme.typography.titleSmall,
          )
          // Null, empty and whitespace-only descriptions are skipped, leaving the title as the
          // only text line.
          if (!layer.description.isNullOrBlank()) {
            androidx.compose.material3.Text(
              text = layer.description,
              color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
              style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
            )
          }
        }
        // Locked rows get a tappable lock icon instead of a switch, and tapping it fires the same
        // onCheckedChange callback the switch would, so the caller decides what a locked tap does.
        if (locked) {
          androidx.compose.material3.Icon(
            imageVector = androidx.compose.material.icons.Icons.Filled.Lock,
            contentDescription = null,
            modifier = androidx.compose.ui.Modifier.clickable { onCheckedChange() },
            tint = androidx.compose.material3.MaterialTheme.colorScheme.primary,
          )
        } else {
          androidx.compose.material3.Switch(
            checked = checked,
            onCheckedChange = { onCheckedChange() },
          )
        }
      }
      // The opacity controls appear only for an active, unlocked layer; a locked layer hides them
      // even when checked.
      if (checked && !locked) {
        androidx.compose.foundation.layout.Spacer(
          modifier = androidx.compose.ui.Modifier.height(12.dp),
        )
        androidx.compose.foundation.layout.Column(
          horizontalAlignment = androidx.compose.ui.Alignment.Start,
        ) {
          // Opacity uses a 0 to 100 scale and toInt truncates, so 57.8 shows as 57%.
          androidx.compose.material3.Text(
            text = "Opacity: ${opacity.toInt()}%",
            color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
            style = androidx.compose.material3.MaterialTheme.typography.labelMedium,
          )
          // Each drag step reports through onOpacityChange; the thumb moves only when the caller
          // passes the new value back in opacity.
          androidx.compose.material3.Slider(
            value = opacity,
            onValueChange = onOpacityChange,
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(1.0f),
            valueRange = 0.0f..100.0f,
          )
        }
      }
    }
  }
}

/**
 * Shares the class's name but is an extension on ColumnScope, so it is called inside a Column;
 * selectedTab picks the body, and values outside 0 to 3 leave the box empty.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ColumnScope.UnifiedLayerSheetContent(
    selectedTab: MutableState<Int>,
    sources: Map<String, List<Layer>>,
    overlays: List<Layer>,
    offlineItems: List<OfflineRegion>,
    selectedStyleUrl: String,
    overlayViewModel: OverlayViewModel,
    onSelectLayer: (Layer, String, Boolean) -> Unit,
    onOverlayToggle: () -> Unit,
    onOverlayDismiss: () -> Unit,
    overlayEnabled: Boolean,
    canUsePremium: Boolean,
    onDismiss: () -> Unit,
    onOfflineSelect: (OfflineRegion) -> Unit,
    scope: CoroutineScope,
    sheetState: SheetState
) {
    // Height is capped at 90 percent of the available space.
    Box(modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(0.9f)
        .padding(horizontal = 16.dp)
        .padding(bottom = 16.dp)
    ) {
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
                canUsePremium,
                {
                    // sheetState.hide suspends until the hide animation ends, so it runs in the
                    // given scope and onDismiss is called only after the sheet is hidden; if hide
                    // is cancelled, onDismiss is skipped.
                    scope.launch {
                        sheetState.hide()
                        onDismiss()
                    }
                },
                onOfflineSelect
            )
        }
    }
}
