/*
 * Builds the composables for the map layer sheet, the weather time scale and the trial prompts.
 * UnifiedLayerSheet keeps the selected tab and shows one of three tab bodies: base map categories,
 * overlays backed by OverlayViewModel, or offline zones grouped from OfflineRegion records.
 * Overlay rows read the view model's state flows and write back through toggleOverlay and
 * setOpacity. Drag reordering sends reorder calls while the finger moves and commitOrder when it
 * lifts. WeatherTimeline maps the slot under the snap position to an index in its times list with
 * nearestIndexByTime, and reports that index through onSelect.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package com.example.isomaps.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.rememberScrollableState
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.gestures.snapping.SnapLayoutInfoProvider
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.snapFlingBehavior
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.example.isomaps.model.DownloadStatus
import com.example.isomaps.model.Layer
import com.example.isomaps.model.OfflineRegion
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.OverlayViewModel
import com.isomaps.R
import java.text.Normalizer
import java.time.Duration
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The whole card is clickable. A selected card gets the primary container colour and a 2dp primary
 * border, and an unselected one gets neither.
 */
@Composable
fun MapLayerItem(layer: Layer, selected: Boolean, onClick: () -> Unit, premium: Boolean) {
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceContainerLow,
        border = if (selected) BorderStroke(2.dp, MaterialTheme.colorScheme.primary) else null
    ) { MapLayerItemContent(layer = layer, premium = premium) }
}

/**
 * The Surface itself is not clickable. The click handler is handed to OfflineZoneContent, which
 * decides where taps land.
 */
@Composable
fun OfflineZoneItem(ui: OfflineZoneUi, onClick: () -> Unit) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow
    ) { OfflineZoneContent(ui, onClick) }
}

/**
 * Links one catalog layer to its entry in overlayStates and sends toggle and opacity changes to
 * the view model under the same key it used for the lookup.
 */
@Composable
fun OverlayCatalogRow(
    layer: Layer,
    overlayStates: Map<String, OverlayViewModel.OverlayState>,
    viewModel: OverlayViewModel,
    isPremium: Boolean,
    onPremiumWarningRequest: () -> Unit
) {
    // The key is the id, then the slug, then the url. A layer with none of the three returns
    // before drawing anything, so it has no row.
    val layerKey = layer.id ?: layer.slug ?: layer.url ?: return
    // A layer with no state yet is shown as inactive at opacity 100.
    val state = overlayStates[layerKey]
    // The row is locked only when layer.isPremium is exactly true and the user is not premium, so
    // a null flag counts as free. When locked, a toggle opens the premium warning and opacity
    // changes are dropped.
    val isPremiumLocked = layer.isPremium == true && !isPremium
    OverlayLayerItem(
        layer = layer,
        isActive = state?.isActive ?: false,
        opacity = state?.opacity ?: 100f,
        isPremiumLocked = isPremiumLocked,
        onToggle = {
            if (isPremiumLocked) onPremiumWarningRequest() else viewModel.toggleOverlay(layerKey)
        },
        onOpacityChange = { value ->
            if (!isPremiumLocked) viewModel.setOpacity(layerKey, value)
        }
    )
}

/**
 * A card wrapper that passes every value through to OverlayLayerContent. Note that the argument
 * order there differs from this signature, with opacity placed after onToggle.
 */
@Composable
fun OverlayLayerItem(
    layer: Layer, isActive: Boolean, opacity: Float, isPremiumLocked: Boolean,
    onToggle: () -> Unit, onOpacityChange: (Float) -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerLow
    ) {
        OverlayLayerContent(layer, isActive, isPremiumLocked, onToggle, opacity, onOpacityChange)
    }
}

/**
 * Long-press drag reordering. onReorder fires live each time the dragged row passes a neighbour,
 * and onDropped fires only when the drag ends normally.
 */
@Composable
fun OverlayReorderList(
    activeItems: List<Triple<String, Layer, Float>>,
    onReorder: (Int, Int) -> Unit,
    onDropped: () -> Unit
) {
    // This must equal the 56.dp row height below plus the 6.dp spacing, because a swap fires once
    // the drag passes one full row step.
    val itemHeightPx = with(LocalDensity.current) { (56.dp + 6.dp).toPx() }
    // Holds the key of the row being dragged. Only one row moves at a time, and null means nothing
    // is dragged.
    var draggedKey by remember { mutableStateOf<String?>(null) }
    // The vertical shift of the dragged row from its current layout slot, not from where the drag
    // began. Each swap resets it by one row step.
    var dragOffset by remember { mutableStateOf(0f) }
    // The gesture coroutine is keyed only on itemKey, so it would otherwise keep the list it saw
    // when the drag began. Reading the updated state lets `from` follow the row's new position
    // after each swap.
    val currentItems by rememberUpdatedState(activeItems)

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // key(itemKey) ties each row's state and pointerInput to its item, not to its position.
        // Because of that, the running gesture stays on the same row after the parent moves it to
        // another index.
        activeItems.forEach { (itemKey, layer, opacity) ->
            key(itemKey) {
                val isDragged = draggedKey == itemKey
                // zIndex lifts the dragged row so it draws over its neighbours. graphicsLayer
                // moves it visually without a new layout pass.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(56.dp)
                        .zIndex(if (isDragged) 1f else 0f)
                        .graphicsLayer { translationY = if (isDragged) dragOffset else 0f }
                        .pointerInput(itemKey) {
                            // onDragCancel clears the drag state like onDragEnd does but does not
                            // call onDropped. A cancelled drag therefore leaves the live swaps
                            // without the final commit.
                            detectDragGesturesAfterLongPress(
                                onDragStart = {
                                    draggedKey = itemKey
                                    dragOffset = 0f
                                },
                                onDragEnd = {
                                    draggedKey = null
                                    dragOffset = 0f
                                    onDropped()
                                },
                                onDragCancel = {
                                    draggedKey = null
                                    dragOffset = 0f
                                },
                                onDrag = { change, amount ->
                                    change.consume()
                                    dragOffset += amount.y
                                    val from = currentItems.indexOfFirst { it.first == itemKey }
                                    if (from >= 0) {
                                        // Swap with the neighbour once the row has moved by a full row step
                                        if (dragOffset > itemHeightPx && from < currentItems.lastIndex) {
                                            // The lastIndex guard stops the bottom row from
                                            // swapping past the end. Dragging it further only
                                            // makes the offset grow.
                                            onReorder(from, from + 1)
                                            // After a swap the row has already moved one slot in
                                            // the layout, so one row step is taken off the
                                            // offset to keep it under the finger. For example,
                                            // with a 62px step and an offset of 66px, the rows swap
                                            // and the offset becomes 4px.
                                            dragOffset -= itemHeightPx
                                        } else if (dragOffset < -itemHeightPx && from > 0) {
                                            // This mirrors the downward case. With a 62px step and
                                            // an offset of -70px, the row swaps upward and the
                                            // offset becomes -8px. Each drag event makes at most
                                            // one swap.
                                            onReorder(from, from - 1)
                                            dragOffset += itemHeightPx
                                        }
                                    }
                                }
                            )
                        },
                    shape = RoundedCornerShape(10.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerLow,
                    tonalElevation = if (isDragged) 6.dp else 0.dp
                ) { OverlayReorderRowContent(layer, itemKey, opacity) }
            }
        }
    }
}

/**
 * skipPartiallyExpanded opens the sheet straight to full height. The content receives only
 * onUpgrade, and dismissal goes through onDismiss.
 */
@Composable
fun TrialComparisonSheet(onUpgrade: () -> Unit, onDismiss: () -> Unit) {
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, shape = RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp)) {

        TrialComparisonContent(onUpgrade)
    }
}
/**
 * Forwards daysLeft and both callbacks to TrialBannerContent. The enter and exit transitions slide
 * by the content's full height and fade at the same time.
 */
@Composable
fun TrialBannerView(daysLeft: Int, onSubscribeClick: () -> Unit, onCloseClick: () -> Unit) {
    AnimatedVisibility(
        visible = true,
        enter = slideInVertically { it } + fadeIn(),
        exit = slideOutVertically { it } + fadeOut()
    ) { TrialBannerContent(daysLeft, onSubscribeClick, onCloseClick) }
}

/**
 * Groups regions into zones and lists them. Tapping a zone opens a confirmation dialog, and
 * confirming reports that zone's first region.
 */
@Composable
fun OfflineTabContent(
    regions: List<OfflineRegion>,
    isPremium: Boolean,
    onAddClick: () -> Unit,
    onZoneClick: (OfflineRegion) -> Unit
) {
    // The zone whose dialog is open. Null hides the dialog.
    var lockedZone by remember { mutableStateOf<OfflineZoneUi?>(null) }

    // Zones are rebuilt only when the regions list changes.
    val zones = remember(regions) {
        // A region with no zoneId gets its own group keyed "r" plus its id. For example, two
        // regions in zone "alps" and one with id 7 and no zone give the groups "alps" and "r7".
        val grouped = regions.groupBy { it.zoneId ?: "r${it.id}" }
        grouped.map { (zoneId, list) ->
            val zoneName = list.firstOrNull { !it.zoneName.isNullOrBlank() }?.zoneName
                ?: list.first().name
            // Null and blank layer names are dropped from the zone's layer list.
            val layerNames = list.mapNotNull { it.layerName?.takeIf { name -> name.isNotBlank() } }
            val sizeBytes = list.sumOf { it.sizeBytes }
            // allComplete needs every region to be COMPLETED. anyDownloading is true as soon as
            // one region is DOWNLOADING.
            val allCompleted = list.all { it.status == DownloadStatus.COMPLETED }
            val isDownloading = list.any { it.status == DownloadStatus.DOWNLOADING }
            // A plain mean that ignores region size. A small finished region and a large untouched
            // one with progress values 1 and 0 give 0.5.
            val progress = if (list.isEmpty()) 0f else list.map { it.progress }.average().toFloat()

            OfflineZoneUi(
                id = zoneId,
                name = zoneName,
                layerNames = layerNames,
                regions = list,
                sizeBytes = sizeBytes,
                allComplete = allCompleted,
                anyDownloading = isDownloading,
                progress = progress
            )
        }
    }

    // groupBy keeps keys in the order they first appear, so zones are listed in the order of their
    // first region.
    LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxSize()) {
        items(zones) { ui ->
            OfflineZoneItem(ui = ui, onClick = { lockedZone = ui })
        }
    }

    // Confirm sends only zone.regions.first() to onZoneClick. Confirm, cancel and outside
    // dismissal all clear lockedZone.
    lockedZone?.let { zone ->
        AlertDialog(
            onDismissRequest = { lockedZone = null },
            confirmButton = {
                TextButton(onClick = {
                    onZoneClick(zone.regions.first())
                    lockedZone = null
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { lockedZone = null }) { Text("Annuler") }
            },
            title = { Text("Zone hors-ligne") },
            text = { Text(zone.name) }
        )
    }
}

/**
 * Keeps every category except the weather ones. Its test is the exact negation of
 * WeatherTabContent's filter, so each category appears in exactly one of the two tabs.
 */
@Composable
internal fun MapTabContent(
    availableLayers: Map<String, List<Layer>>,
    selectedLayerName: String?,
    onLayerSelect: (Layer, String, Boolean) -> Unit,
    isPremium: Boolean
) {
    val filteredLayers = availableLayers.filterKeys {
        // The tests are substring checks on the ROOT-lowercased key. For example, "Snowshoe
        // routes" contains "snow" and is left out of this tab.
        !it.equals("Meteo", ignoreCase = true) && !it.lowercase(Locale.ROOT).contains("weather") && !it.lowercase(Locale.ROOT).contains("météo") && !it.lowercase(Locale.ROOT).contains("wind") && !it.lowercase(Locale.ROOT).contains("temperature") && !it.lowercase(Locale.ROOT).contains("precipitation") && !it.lowercase(Locale.ROOT).contains("snow") && !it.lowercase(Locale.ROOT).contains("cloud")
    }
    LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Categories appear in the map's key iteration order.
        items(filteredLayers.keys.toList()) { category ->
            MapTabItem(category, filteredLayers[category] ?: emptyList(), selectedLayerName, onLayerSelect, isPremium)
        }
    }
}

/**
 * A collapsible category section that starts expanded. A layer counts as selected when its name
 * matches selectedLayerName ignoring case, and a null selection matches nothing.
 */
@Composable private fun MapTabItem(category: String, layers: List<Layer>, selectedLayerName: String?, onLayerSelect: (Layer, String, Boolean) -> Unit, isPremium: Boolean) {
    var expanded by remember { mutableStateOf(true) }
    Column(modifier = Modifier.fillMaxWidth().animateContentSize()) {
        // The header shows the layer count and flips expanded when tapped. animateContentSize on
        // the Column animates the height change.
        SectionHeaderRow(category, "🗺️", expanded, layers.size) { expanded = !expanded }
        AnimatedVisibility(visible = expanded) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = 2.dp, start = 12.dp, end = 12.dp, bottom = 6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                layers.forEach { l ->
                    MapLayerItem(l, l.name.equals(selectedLayerName, ignoreCase = true), { onLayerSelect(l, category, isPremium) }, isPremium)
                }
            }
        }
    }
}

/**
 * Collects overlay state and order from the view model. It shows a premium-gated segments row, a
 * reorder panel when at least two overlays are active, and the catalog grouped by consecutive
 * category.
 */
@Composable
fun OverlayTabContent(
    availableOverlays: List<Layer>,
    viewModel: OverlayViewModel,
    isPremium: Boolean,
    onPremiumWarningRequest: () -> Unit,
    selectedGlobalOpacity: Boolean,
    onGlobalOpacityToggle: () -> Unit
) {
    // Both flows are collected as Compose state, so any change in the view model recomposes this
    // tab and the derived lists below.
    val overlayStates by viewModel.overlayStates.collectAsState()
    val overlayOrder   by viewModel.overlayOrder.collectAsState()

    // Calques actifs, dans l'ordre inverse de overlayOrder
    val activeReordered = remember(overlayOrder, overlayStates) {
        // Slugs with no state, or whose state is inactive, are dropped. The indices later passed
        // to reorder are therefore positions in this reversed, active-only list, not in
        // overlayOrder.
        overlayOrder.asReversed().mapNotNull { slug ->
            val st = overlayStates[slug] ?: return@mapNotNull null
            if (!st.isActive) return@mapNotNull null
            Triple(slug, st.layer, st.opacity) // (key, Layer, opacity)
        }
    }

    Column(Modifier.fillMaxSize()) {

        // For non-premium users the whole row, padding included, only opens the premium warning.
        // Premium users get a Switch instead.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (isPremium) Modifier else Modifier.clickable { onPremiumWarningRequest() })
                .padding(horizontal = 16.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            FaIcon("\uf11e", style = FaStyle.Solid, size = 18.dp, color = Color(0xFFE85C2F))
            Text(stringResource(R.string.segments_title), Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge)
            if (!isPremium) {
                FaIcon("\uf023", style = FaStyle.Solid, size = 15.dp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = .5f))
            } else {
                // The new checked value is ignored. The Switch only calls the toggle, and its
                // position comes entirely from selectedGlobalOpacity.
                Switch(checked = selectedGlobalOpacity, onCheckedChange = { onGlobalOpacityToggle() })
            }
        }
        HorizontalDivider()

        // --- Panneau « Réorganiser les calques » (uniquement s'il y a ≥ 2 actifs) ---
        if (activeReordered.size >= 2) {
            Text(
                "Ordre d'affichage",
                modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
            Text(
                "Maintenez puis glissez — le calque du haut passe au premier plan.",
                modifier = Modifier.padding(bottom = 8.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
            // The list calls reorder on every swap during the drag and calls commitOrder once when
            // the row is dropped.
            OverlayReorderList(
                activeItems = activeReordered,
                onReorder   = { from, to -> viewModel.reorder(from, to) },
                onDropped   = { viewModel.commitOrder() }
            )
            HorizontalDivider(modifier = Modifier.padding(vertical = 12.dp))
        }

        // --- Liste des calques, regroupés par catégories consécutives ---
        val groups = remember(availableOverlays) {
            val result = ArrayList<OverlayCategoryGroup>()
            for (layer in availableOverlays) {
                val category = layer.category
                val last = result.lastOrNull()
                if (last != null && last.key == category) {
                    // Replaces the last group with a copy that includes the new layer. The label
                    // and collapsed flag stay those of the run's first layer.
                    result[result.size - 1] = OverlayCategoryGroup(last.key, last.label, last.collapsedByDefault, last.layers + layer)
                } else {
                    result.add(
                        OverlayCategoryGroup(
                            category,
                            if (category != null) layer.categoryLabel else null,
                            layer.categoryCollapsed == true,
                            listOf(layer)
                        )
                    )
                }
            }
            result
        }
        // Reset to the collapsedByDefault categories whenever availableOverlays changes. The set
        // holds category keys, so two separate runs of the same category collapse and expand
        // together.
        var collapsedCategories by remember(availableOverlays) {
            mutableStateOf(groups.filter { it.key != null && it.collapsedByDefault }.mapNotNull { it.key }.toSet())
        }

        LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            groups.forEach { group ->
                val categoryKey = group.key
                // Groups with a null key can never be collapsed because they have no header to
                // tap.
                val collapsed = categoryKey != null && categoryKey in collapsedCategories
                if (categoryKey != null) {
                    item {
                        Text(
                            text = group.label ?: categoryKey,
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable {
                                    // Flips this category's membership, based on the collapsed
                                    // value read when the header was composed.
                                    collapsedCategories = if (collapsed) collapsedCategories - categoryKey
                                    else collapsedCategories + categoryKey
                                }
                                .padding(vertical = 4.dp),
                            fontWeight = FontWeight.SemiBold,
                            style = MaterialTheme.typography.labelLarge
                        )
                    }
                }
                // A collapsed group emits only its header item. Its layer rows are not composed at
                // all.
                if (!collapsed) {
                    items(group.layers) { layer ->
                        OverlayCatalogRow(layer, overlayStates, viewModel, isPremium, onPremiumWarningRequest)
                    }
                }
            }
        }
    }
}

/**
 * Keeps only the weather-like categories, using the same key tests that MapTabContent excludes.
 * When none match, it shows a centred message instead of a list.
 */
@Composable
internal fun WeatherTabContent(availableWeather: Map<String, List<Layer>>, selectedWeatherLayerName: String?, onWeatherLayerSelect: (Layer, String, Boolean) -> Unit, isPremium: Boolean) {
    val meteoLayers = remember(availableWeather) {
        availableWeather.filter { it.key.equals("Meteo", true) || it.key.lowercase(Locale.ROOT).contains("weather") || it.key.lowercase(Locale.ROOT).contains("météo") || it.key.lowercase(Locale.ROOT).contains("wind") || it.key.lowercase(Locale.ROOT).contains("temperature") || it.key.lowercase(Locale.ROOT).contains("precipitation") || it.key.lowercase(Locale.ROOT).contains("snow") || it.key.lowercase(Locale.ROOT).contains("cloud") }
    }
    if (meteoLayers.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text("No weather layers available", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
        }
    } else {
        LazyColumn(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            items(meteoLayers.keys.toList()) { category ->
                WeatherTabItem(category, meteoLayers[category] ?: emptyList(), selectedWeatherLayerName, onWeatherLayerSelect, isPremium)
            }
        }
    }
}

/**
 * Same structure as MapTabItem, but layers are drawn with WMSLayerItem and selection is matched
 * against selectedWeatherLayerName.
 */
@Composable private fun WeatherTabItem(category: String, layers: List<Layer>, selectedWeatherLayerName: String?, onWeatherLayerSelect: (Layer, String, Boolean) -> Unit, isPremium: Boolean) {
    var expanded by remember { mutableStateOf(true) }
    Column(modifier = Modifier.fillMaxWidth().animateContentSize()) {
        SectionHeaderRow(category, "🌦️", expanded, layers.size) { expanded = !expanded }
        AnimatedVisibility(visible = expanded) {
            Column(modifier = Modifier.fillMaxWidth().padding(top = 2.dp, start = 12.dp, end = 12.dp, bottom = 6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                layers.forEach { l ->

                    WMSLayerItem(l, l.name.equals(selectedWeatherLayerName, ignoreCase = true), { onWeatherLayerSelect(l, category, isPremium) }, isPremium)
                }
            }
        }
    }
}

/**
 * A horizontal snapping time scale. The slot at the snap position is treated as current, and user
 * scrolling or playback turns it into an index in times through nearestIndexByTime. A changed
 * selectedIndex from the caller scrolls the scale back to the matching slot.
 */
@Composable
fun WeatherTimeline(
    sourceLabel: String,
    times: List<LocalDateTime>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    onPlayingChange: (Boolean) -> Unit,
    isLoading: Boolean,
    modifier: Modifier = Modifier
) {
    if (times.isEmpty()) {
        Column(
            modifier = modifier.fillMaxWidth().background(Color(0x2200FF00)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(R.string.timeline_empty), color = Color.Red, fontSize = 12.sp)
        }
        return
    }

    // Slots are read as UTC and converted to this zone for the header and tick labels.
    val zone = remember { ZoneId.of("Europe/Paris") }
    // Daily data when the smallest gap between two times is at least one day
    val isDaily = remember(times) {
        // With a single time there are no pairs, so minStep is null, which maps to 0 and means not
        // daily. Times at 00:00 and 06:00 give 360 minutes, so the scale uses the hourly formats.
        val minStep = times.sorted().zipWithNext().minOfOrNull { (a, b) -> Duration.between(a, b).toMinutes() }
        (minStep ?: 0L) >= 1440L
    }
    val headerFormatter = remember(isDaily) {
        // The header and tick formats follow the device's default locale.
        DateTimeFormatter.ofPattern(if (isDaily) "EEEE d MMMM" else "EEEE d MMM, HH:mm", Locale.getDefault())
    }
    val tickFormatter = remember(isDaily) {
        DateTimeFormatter.ofPattern(if (isDaily) "d MMM" else "HH:mm", Locale.getDefault())
    }
    // Slots of the scale: the times themselves, or a 15-minute grid when data is denser
    val slots = remember(times) {
        if (times.isEmpty()) {
            emptyList()
        } else {
            // Data spaced more than 15 minutes apart uses the sorted times as slots. A single
            // time, or a gap of 15 minutes or less, builds the quarter-hour grid.
            val minStep = times.sorted().zipWithNext().minOfOrNull { (a, b) -> Duration.between(a, b).toMinutes() }
            if ((minStep ?: 15L) > 15L) {
                times.sorted()
            } else {
                // The !! calls cannot fail because times is non-empty at this point.
                val start = times.minOrNull()!!.truncatedTo(ChronoUnit.MINUTES)
                val end = times.maxOrNull()!!.truncatedTo(ChronoUnit.MINUTES)
                // Rounds the start down to a quarter hour. For times 10:07, 10:22 and 10:37, the
                // grid is 10:00, 10:15 and 10:30, and 10:45 is past the end.
                var slot = start.withMinute((start.minute / 15L * 15L).toInt()).withSecond(0).withNano(0)
                val result = ArrayList<LocalDateTime>()
                // The end is inclusive, so a slot exactly equal to the last time is kept.
                while (!slot.isAfter(end)) {
                    result.add(slot)
                    slot = slot.plusMinutes(15L)
                }
                result
            }
        }
    }
    if (slots.isEmpty()) return

    // An out-of-range selectedIndex is clamped to the list bounds. The index refers to the
    // caller's order of times, not the sorted order.
    val selectedTime = times[selectedIndex.coerceIn(0, times.size - 1)]
    // The slot nearest to the selected time. It is recomputed when the selection or the slots
    // change.
    val initialIndex = remember(selectedTime, slots) { nearestIndexByTime(selectedTime, slots) }
    // rememberLazyListState uses initialIndex only on first composition. Later changes are applied
    // by the effect keyed on initialIndex.
    val listState = rememberLazyListState(initialIndex)
    // Snapping puts an item's start at the snap position, which is why firstVisibleItemIndex is
    // used as the current slot.
    val snapLayoutInfoProvider = remember(listState) { SnapLayoutInfoProvider(listState, SnapPosition.Start) }
    val density = LocalDensity.current
    val decay = rememberSplineBasedDecay<Float>()
    // A fling follows spline decay and then settles on the snapped item with a spring of stiffness
    // 400.
    val flingBehavior = remember(snapLayoutInfoProvider, decay, density) {
        snapFlingBehavior(snapLayoutInfoProvider, decay, spring(stiffness = 400f))
    }
    // Lets the long-running collector below compare against the latest selection instead of the
    // one it captured at launch.
    val currentSelectedIndex by rememberUpdatedState(selectedIndex)
    var isPlaying by remember { mutableStateOf(false) }
    // Reports each play state upward, including the initial false on first composition.
    LaunchedEffect(isPlaying) { onPlayingChange(isPlaying) }

    // One slot's width plus the 3dp spacing: 43dp for daily data, 33dp otherwise. It must match
    // the item width and spacedBy below, so that one animateScrollBy moves exactly one slot.
    val itemStepPx = with(LocalDensity.current) { ((if (isDaily) 40.dp else 30.dp) + 3.dp).toPx() }
    // Every second, playback moves one slot and selects the time nearest to it. Past the last slot
    // it jumps back to slot 0 without animation. With 4 slots and slot 3 first visible, the next
    // slot is 4, which exceeds lastIndex 3, so it wraps. The loop ends once isPlaying turns false.
    LaunchedEffect(isPlaying, times.size) {
        while (isPlaying && times.size >= 2) {
            delay(1000L)
            val nextSlot = listState.firstVisibleItemIndex + 1
            if (nextSlot > slots.lastIndex) {
                listState.scrollToItem(0)
                onSelect(nearestIndexByTime(slots[0], times))
            } else {
                listState.animateScrollBy(itemStepPx)
                onSelect(nearestIndexByTime(slots[nextSlot], times))
            }
        }
    }
    // A change of selection from outside scrolls the scale to its slot, but not during playback,
    // so it does not fight the loop.
    LaunchedEffect(initialIndex) {
        if (!isPlaying) listState.scrollToItem(initialIndex)
    }
    // Before the first layout, totalItemsCount is 0, so the header uses initialIndex and shows the
    // right label from the first frame.
    val centeredIndex by remember {
        derivedStateOf {
            if (listState.layoutInfo.totalItemsCount == 0) initialIndex else listState.firstVisibleItemIndex
        }
    }
    var isScrolling by remember { mutableStateOf(false) }
    LaunchedEffect(listState) {
        snapshotFlow { listState.isScrollInProgress }.collect { isScrolling = it }
    }
    // A change of the first visible slot becomes a selection only while a scroll is in progress.
    // It is mapped to the nearest time and sent only when it differs from the current selection,
    // so the same index is not reported twice.
    LaunchedEffect(listState, slots, times) {
        snapshotFlow { listState.firstVisibleItemIndex }.collect { slotIndex ->
            if (isScrolling) {
                val slot = slots.getOrNull(slotIndex)
                if (slot != null) {
                    val index = nearestIndexByTime(slot, times)
                    if (index != currentSelectedIndex) onSelect(index)
                }
            }
        }
    }

    val accentColor = Color(0xFFFF8000)
    val tickColor = MaterialTheme.colorScheme.onSurfaceVariant
    val interactionSource = remember { MutableInteractionSource() }
    // Each scrollable state returns the whole delta as consumed, which leaves nothing for
    // scrollable parents.
    Column(
        // Absorbs taps and drags so they don't reach what lies underneath
        modifier = modifier
            .fillMaxWidth()
            .clickable(interactionSource = interactionSource, indication = null) {}
            .scrollable(rememberScrollableState { it }, Orientation.Horizontal)
            .scrollable(rememberScrollableState { it }, Orientation.Vertical),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // The play button is enabled only with at least two times, the same condition the
            // playback loop needs.
            Box(
                modifier = Modifier
                    .size(38.dp)
                    .offset(y = 12.dp)
                    .background(accentColor, CircleShape)
                    .clickable(enabled = times.size >= 2) { isPlaying = !isPlaying },
                contentAlignment = Alignment.Center
            ) {
                FaIcon(if (isPlaying) "\uf04c" else "\uf04b", style = FaStyle.Solid, size = 16.dp, color = Color.White)
            }
            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                // Converts the current slot from UTC to the fixed zone. The first letter is
                // capitalised because some locales format day names in lowercase, so French
                // "lundi" becomes "Lundi".
                slots.getOrNull(centeredIndex)?.let { slot ->
                    val label = headerFormatter.format(slot.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone))
                        .replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
                    Text(
                        text = label,
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .background(accentColor, RoundedCornerShape(6.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp),
                        color = Color.White,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
                Box(modifier = Modifier.fillMaxWidth().height(44.dp)) {
                    // The accent bar is the fixed marker at the bottom centre of the scale, drawn
                    // over a faint baseline.
                    Box(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .offset(y = 6.dp)
                            .width(2.dp)
                            .fillMaxHeight()
                            .background(accentColor)
                    )
                    Box(
                        Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(tickColor.copy(alpha = 0.35f))
                    )
                    // The 200dp side padding lets the first and last slots scroll to the snap
                    // position. The 3dp spacing is part of itemStepPx.
                    LazyRow(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        contentPadding = PaddingValues(horizontal = 200.dp),
                        horizontalArrangement = Arrangement.spacedBy(3.dp),
                        flingBehavior = flingBehavior
                    ) {
                        items(slots) { slot ->
                            val local = slot.atOffset(ZoneOffset.UTC).atZoneSameInstant(zone)
                            // Every slot is major on a daily scale. Otherwise only on-the-hour
                            // slots are, so 10:00 gets a tall labelled tick and 10:15 a short
                            // plain one.
                            val isMajor = isDaily || local.minute == 0
                            Column(
                                modifier = Modifier.width(if (isDaily) 40.dp else 30.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Box(Modifier.width(1.dp).height(if (isMajor) 10.dp else 5.dp).background(tickColor))
                                if (isMajor) {
                                    Text(text = tickFormatter.format(local), color = tickColor, fontSize = 9.sp, maxLines = 1)
                                }
                            }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.padding(top = 4.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = sourceLabel,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.55f),
                style = MaterialTheme.typography.labelMedium
            )
            if (isLoading) {
                CircularProgressIndicator(
                    modifier = Modifier.size(14.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}

/**
 * Tab buttons are placed in the sheet's drag handle, and the body shows the content for the
 * selected index. Picking a base map layer also hides the sheet with an animation, while overlay
 * and offline actions leave it open.
 */
@Composable
fun UnifiedLayerSheet(
    availableLayers: Map<String, List<Layer>>,
    availableOverlays: List<Layer>,
    offlineRegions: List<OfflineRegion>,
    selectedLayerName: String?,
    viewModel: OverlayViewModel,
    onLayerSelect: (Layer, String, Boolean) -> Unit,
    onDismiss: () -> Unit,
    onAddClick: () -> Unit = {},
    onOfflineRegionSelect: (OfflineRegion) -> Unit = {},
    isPremium: Boolean,
    onPremiumWarningTrigger: () -> Unit = {},
    selectedOpacity: Boolean = false,
    onOpacityToggle: () -> Unit = {}
) {
    // 0 = Carte, 1 = Superpositions, 2 = Hors-ligne
    val selectedTabIndex = remember { mutableIntStateOf(0) }

    // skipPartiallyExpanded makes the sheet open straight to full height.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = MaterialTheme.colorScheme.surface,
        dragHandle = {
            val tabs = listOf("Carte", "Superpositions", "Hors-ligne")
            PrimaryTabRow(
                selectedTabIndex = selectedTabIndex.intValue,
                modifier = Modifier.padding(horizontal = 16.dp)
            ) {
                // The position of each title in tabs is the index that the when below switches on.
                tabs.forEachIndexed { index, title ->
                    Tab(
                        selected = selectedTabIndex.intValue == index,
                        onClick = { selectedTabIndex.intValue = index },
                        text = { Text(title) }
                    )
                }
            }
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .navigationBarsPadding()
                .imePadding()
        ) {
            Spacer(Modifier.height(6.dp))

            // The body is capped at 600dp so the sheet does not fill the whole screen.
            Column(modifier = Modifier.heightIn(max = 600.dp).fillMaxSize()) {
                // Only the selected tab's content is composed. Switching tabs drops the state
                // remembered inside the previous tab, such as collapsed sections.
                when (selectedTabIndex.intValue) {
                    0 -> MapTabContent(
                        availableLayers = availableLayers,
                        selectedLayerName = selectedLayerName,
                        onLayerSelect = { layer, category, premium ->
                            onLayerSelect(layer, category, premium)
                            // Ferme avec animation quand une couche est choisie dans "Carte"
                            scope.launch { sheetState.hide() }
                        },
                        isPremium = isPremium
                    )
                    1 -> OverlayTabContent(
                        availableOverlays = availableOverlays,
                        viewModel = viewModel,
                        isPremium = isPremium,
                        onPremiumWarningRequest = onPremiumWarningTrigger,
                        selectedGlobalOpacity = selectedOpacity,
                        onGlobalOpacityToggle = onOpacityToggle
                    )
                    2 -> OfflineTabContent(
                        regions = offlineRegions,
                        isPremium = isPremium,
                        onAddClick = onAddClick,
                        onZoneClick = { onOfflineRegionSelect(it) }
                    )
                }
            }

            Spacer(Modifier.height(8.dp))
        }
    }
}

/**
 * Image model for a layer: URLs are returned as is, otherwise a bundled drawable
 * matching the normalized name, or a remote PNG when none exists.
 */
@Composable
fun layerImageModel(name: String?): Any? {
    // A null name yields no image model.
    if (name == null) return null
    // Any name starting with "http", including https, is treated as a URL and returned unchanged.
    if (name.startsWith("http")) return name
    val context = LocalContext.current
    val resId = remember(name) {
        // Turns the name into a resource name. "Relief Ombré" is lowercased, NFD splits é into e
        // plus an accent mark, the marks are removed, and the space becomes an underscore, giving
        // "relief_ombre".
        val resourceName = Normalizer.normalize(name.lowercase(Locale.ROOT), Normalizer.Form.NFD)
            .replace(Regex("\\p{Mn}+"), "")
            .replace(Regex("[\\s.\\-+/]"), "_")
            .replace(Regex("[^a-z0-9_]"), "")
            .replace(Regex("_+"), "_")
            .trim('_')
        // getIdentifier returns 0 when no drawable with that name exists in this package.
        context.resources.getIdentifier(resourceName, "drawable", context.packageName)
    }
    // The remote fallback uses the raw name, not the normalised resource name.
    return if (resId != 0) resId else "https://cdn.example/tiles/styles/img/$name.png"
}

/**
 * A linear scan for the index of the time closest to the given one, measured in whole minutes. An
 * empty list returns 0.
 */
internal fun nearestIndexByTime(time: LocalDateTime, times: List<LocalDateTime>): Int {
    if (times.isEmpty()) return 0
    var bestIndex = 0
    var bestDiff = Long.MAX_VALUE
    for (index in times.indices) {
        // toMinutes truncates, so two times 59 seconds apart count as a difference of 0.
        val diff = abs(Duration.between(times[index], time).toMinutes())
        // The strict less-than sends ties to the earlier index. For times 10:00 and 10:30 and a
        // query of 10:15, both differences are 15 and index 0 wins.
        if (diff < bestDiff) {
            bestIndex = index
            bestDiff = diff
        }
    }
    return bestIndex
}
