/*
 * Owns the state behind map taps and turns it into modal bottom sheets. One DisposableEffect
 * installs the tap handler, which writes its findings into holders remembered here. Each sheet
 * below appears while its holder is non-null, and dismissing it writes null back. The report
 * detail and report form sheets both reload the map's field reports through refreshFieldReports,
 * sharing the reports list and reportsGeoJson with the tap handler. Sheets that hand off to
 * another sheet clear their own holder first.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import androidx.navigation.NavHostController
import com.example.isomaps.components.MapPointSheetKtExternalSyntheticLambda2
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.Layer
import com.example.isomaps.model.RefugePointCommunity
import com.example.isomaps.ui.ConditionsCardView
import com.example.isomaps.ui.fieldreports.RefugeCommunitySection
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.fieldreports.FieldReportCreateSheetContent
import com.example.isomaps.ui.fieldreports.FieldReportDetailSheetContent
import com.example.isomaps.viewmodel.OverlayViewModel
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style

/**
 * Map taps: installs MapClickEffect on the map (tap dispatch by handleMapClick,
 * field reports reloaded when the camera stops, long press) and shows what a tap found: a field
 * report's detail, an overlay's feature info, a hut's or refuge's card, a segment's pick sheet (while the
 * layer sheet's segments switch [segmentsOn] is on); a long press opens the point's sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapTapSheets(mapState: MutableState<MapLibreMap?>, apiService: ApiService, overlayVm: OverlayViewModel, layer: Layer?, gpxPayload: MutableState<GpxImportPayload?>, frameIndex: MutableIntState, segmentsOn: MutableState<Any?>, navController: NavHostController?, onWeather: (Double, Double) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Only MapClickEffect receives these holders, from here down to longPress and reportPoint; it
    // fills them on taps, and the sheets below only read them or clear them.
    val placing = remember { mutableStateOf(false) }
    val placed = remember { mutableStateOf<LatLng?>(null) }
    val markerPopup = remember { mutableStateOf<Triple<String, String, String?>?>(null) }
    val gpxHidden = remember { mutableStateOf(false) }
    val gpxRevealed = remember { mutableStateOf(false) }
    val reportsGeoJson = remember { mutableStateOf<String?>(null) }
    // Keyed on the map instance, so a new map gets a fresh holder seeded with that map's style, or
    // null if its style has not loaded yet.
    val style = remember(mapState.value) { mutableStateOf<Style?>(mapState.value?.style) }
    // The tap handler asks the current style for the reports' layer: kept once the map's style has loaded.
    LaunchedEffect(mapState.value, layer) { mapState.value?.getStyle { style.value = it } }
    val reportUuid = remember { mutableStateOf<String?>(null) }
    // This is the same holder as segmentsOn, viewed as Boolean so the tap handler can test the
    // layer sheet's segments switch.
    @Suppress("UNCHECKED_CAST") val segmentsActive = segmentsOn as MutableState<Boolean>
    val tappedSegment = remember { mutableStateOf<org.maplibre.geojson.Feature?>(null) }
    val refugeCard = remember { mutableStateOf<ConditionsCard?>(null) }
    val refugeCommunity = remember { mutableStateOf<Any?>(null) }
    val refugeId = remember { mutableStateOf<Int?>(null) }
    val refugeLoading = remember { mutableStateOf(false) }
    val featureHtml = remember { mutableStateOf<String?>(null) }
    val tapHint = remember { mutableStateOf(false) }
    val reports = remember { mutableStateOf<List<Map<String, Any?>>>(emptyList()) }
    val longPress = remember { mutableStateOf<LatLng?>(null) }
    val reportPoint = remember { mutableStateOf<LatLng?>(null) }
    // Keyed on map and layer, so a new map or layer removes the old handler and installs a new
    // one. The last expression is MapClickEffect's result invoked on this scope, and it must
    // supply the DisposableEffect's onDispose result.
    DisposableEffect(mapState.value, layer) {
        MapClickEffect(layer, mapState, scope, placing, placed, overlayVm, apiService, java.util.Locale.getDefault().language, markerPopup, gpxPayload,
            gpxHidden, gpxRevealed, intArrayOf(40, 40, 40, 40), reportsGeoJson, style, reportUuid, segmentsActive, tappedSegment, context,
            refugeCard, refugeCommunity, refugeId, refugeLoading, featureHtml, tapHint, frameIndex, reports, longPress).invoke(this)
    }
    // The handler sets reportUuid when a report is tapped; the sheet lasts until dismissed or
    // closed from inside.
    reportUuid.value?.let { uuid ->
        ModalBottomSheet({ reportUuid.value = null }) {
            // The refresh callback does nothing while no map is attached; otherwise it reloads the
            // reports shown on the map.
            FieldReportDetailSheetContent(uuid, apiService, { mapState.value?.let { refreshFieldReports(scope, reports, apiService, reportsGeoJson, it, true) } }, { reportUuid.value = null })
        }
    }
    // A long press opens the point's sheet (MapPointSheetContent, its actions MapScreenLambda127);
    // its "new field report" opens the report form at that point.
    longPress.value?.let { p ->
        ModalBottomSheet({ longPress.value = null }) {
            // Typed as String? only to fit MapScreenLambda127. It is still longPress, so writing
            // null through it closes this sheet.
            @Suppress("UNCHECKED_CAST") val pointState = longPress as MutableState<String?>
            // The report and weather actions clear longPress before acting, so the point sheet
            // closes rather than staying under the next sheet.
            MapPointSheetKtExternalSyntheticLambda2(
                p.latitude, p.longitude,
                MapScreenLambda127(context, p, pointState, 0),
                MapScreenLambda127(context, p, pointState, 1),
                MapScreenLambda127(p, context, pointState),
                { longPress.value = null; reportPoint.value = p },
                { longPress.value = null; onWeather(p.latitude, p.longitude) },
            )()
        }
    }
    // Shows the report form at the long-pressed point. When it finishes, the form closes and the
    // map's reports reload so the new report can appear.
    reportPoint.value?.let { p ->
        ModalBottomSheet({ reportPoint.value = null }) {
            FieldReportCreateSheetContent(apiService, p.latitude, p.longitude, false) {
                reportPoint.value = null
                mapState.value?.let { refreshFieldReports(scope, reports, apiService, reportsGeoJson, it, true) }
            }
        }
    }
    // A hut's or refuge's card: its conditions card, then the community's votes and comments.
    refugeCard.value?.let { card ->
        ModalBottomSheet({ refugeCard.value = null; refugeCommunity.value = null; refugeId.value = null; refugeLoading.value = false }) {
            Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
                ConditionsCardView(card)
                // The community section shows only once a refuge id is known. The safe cast passes
                // null when the stored value is not a RefugePointCommunity, and the section's
                // callback stores each updated community.
                refugeId.value?.let { id ->
                    RefugeCommunitySection(refugeCommunity.value as? RefugePointCommunity, id, apiService) { refugeCommunity.value = it }
                }
            }
        }
    }
    // A tapped segment's pick sheet (MapScreenExternalLambda74), from the properties of the segments map's
    // feature: its row opens the segment's detail, Confirm activates a proposed segment.
    val segmentPick = remember(tappedSegment.value) { mutableStateOf(tappedSegment.value?.let { f -> PendingSegmentPick(f.getNumberProperty("id").toInt(),
        f.getStringProperty("name"), f.getStringProperty("status") == "proposed", if (f.hasNonNullValueForProperty("personal_best_s")) f.getNumberProperty("personal_best_s").toDouble() else null) }) }
    val segmentConfirming = remember { mutableStateOf(false) }
    val selectedSegment = remember { mutableStateOf<Int?>(null) }
    // Shown only with a nav controller. Example: a feature with id 12.0, status "proposed" and no
    // personal_best_s gives index 12, proposed true and record null. Dismissing clears
    // tappedSegment, which rebuilds segmentPick as null and hides the sheet.
    if (navController != null) segmentPick.value?.let { pick ->
        ModalBottomSheet({ tappedSegment.value = null }) {
            @Suppress("UNCHECKED_CAST")
            MapScreenExternalLambda74(pick.index, navController, pick.proposed, segmentConfirming, scope, apiService, pick.record,
                selectedSegment, segmentsOn as MutableState<Boolean?>, pick.title, segmentPick)(this)
        }
    }
    // Feature info arrives as HTML from the tap handler.
    featureHtml.value?.let { html ->
        ModalBottomSheet({ featureHtml.value = null }) {
            Column(Modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState())) {
                // Compact mode drops the tags and toString discards styling, so
                // "<b>Hut</b><br>Open" shows as "Hut" and "Open" on two plain lines.
                Text(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).toString())
            }
        }
    }
}
