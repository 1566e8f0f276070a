/*
 * Implements a three-argument callback that does one of two jobs, chosen by the constructor that
 * built it: classId 0 handles picking a map layer from the tile picker, and classId 1 draws the
 * save-activity form. Nearly all fields are Compose state holders shared with the caller, so the
 * callback works by reading and writing screen state, and invoke returns Unit in both modes. In
 * layer mode the three arguments are a style URL, an optional zoom and a premium-required flag. In
 * form mode they are the ColumnScope, Composer and change-flag Int that invoke forwards to
 * saveActivityForm. Only the fields of the active mode are ever assigned.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Layer
import com.example.isomaps.model.OfflineHike
import com.example.isomaps.model.SessionType
import com.example.isomaps.model.presetForLayer
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.saveLastStyleUrl
import com.isomaps.R
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap

@OptIn(ExperimentalMaterial3Api::class)
class MapScreenLambda49 : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects the branch in invoke: the layer constructor sets 0 and the form constructor sets 1.
     * Any value other than 0 runs the form branch.
     */
    private val classId: Int

    // Layer selection (classId 0)
    private var isPremium = false
    /**
     * The lateinit fields in this group are assigned only by the layer constructor. Reading one on
     * a classId 1 instance throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * Maps each category name to its layers. invoke searches every category by URL, and the
     * fallback reads only the "Maps" key.
     */
    private lateinit var layersByCategory: MutableState<Map<String, List<Layer>>>
    /**
     * Receives the chosen URL, or the fallback URL when premium is refused, and each of these is
     * also passed to saveLastStyleUrl.
     */
    private lateinit var styleUrl: MutableState<String>
    private lateinit var premiumFeature: MutableState<String>
    private lateinit var showPremiumDialog: MutableState<Boolean>
    /**
     * Set to false on every exit path of the layer branch, so the picker closes whether the choice
     * succeeded, toggled snow or was refused.
     */
    private lateinit var topTilePickerOpen: MutableState<Boolean>
    /**
     * Flipped by the snowforcast layer and cleared by any other allowed layer.
     */
    private lateinit var isSnowActive: MutableState<Boolean>
    /**
     * Reset to 0 each time the snow layer is toggled, in either direction.
     */
    private lateinit var resetSnowControlAnchor: MutableIntState
    private lateinit var mapRef: MutableState<MapLibreMap?>
    /**
     * Stamped with the current time in milliseconds only when the selected layer has
     * canHandleClick set.
     */
    private lateinit var lastClickTime: MutableState<Long>

    // Save activity form (classId 1)
    private var showSessionType = false
    /**
     * The lateinit fields in this group are assigned only by the form constructor, so they must
     * not be read in layer mode.
     */
    private lateinit var activityTypes: List<String>
    /**
     * Its name is overwritten with title.value on each composition of the form.
     */
    private lateinit var hike: MutableState<OfflineHike>
    private lateinit var title: MutableState<String>
    /**
     * While true, all text fields are disabled and both dropdowns ignore requests to open.
     */
    private lateinit var isSaving: MutableState<Boolean>
    private lateinit var typeMenuExpanded: MutableState<Boolean>
    private lateinit var activityType: MutableState<String>
    private lateinit var sessionMenuExpanded: MutableState<Boolean>
    /**
     * Holds the apiValue of a SessionType, not its localized title.
     */
    private lateinit var sessionType: MutableState<String>
    private lateinit var notes: MutableState<String>
    /**
     * When null, the error row is not drawn at all.
     */
    private lateinit var errorMessage: MutableState<String?>

    /**
     * Builds form mode. The layer-selection fields stay unassigned, and isPremium keeps its
     * default of false.
     */
    constructor(
        hike: MutableState<OfflineHike>,
        showSessionType: Boolean,
        title: MutableState<String>,
        isSaving: MutableState<Boolean>,
        typeMenuExpanded: MutableState<Boolean>,
        activityTypes: List<String>,
        activityType: MutableState<String>,
        sessionMenuExpanded: MutableState<Boolean>,
        sessionType: MutableState<String>,
        notes: MutableState<String>,
        errorMessage: MutableState<String?>
    ) {
        this.classId = 1
        this.hike = hike
        this.showSessionType = showSessionType
        this.title = title
        this.isSaving = isSaving
        this.typeMenuExpanded = typeMenuExpanded
        this.activityTypes = activityTypes
        this.activityType = activityType
        this.sessionMenuExpanded = sessionMenuExpanded
        this.sessionType = sessionType
        this.notes = notes
        this.errorMessage = errorMessage
    }

    /**
     * Builds layer-selection mode. The form fields stay unassigned, and showSessionType keeps its
     * default of false.
     */
    constructor(
        isPremium: Boolean,
        context: Context,
        layersByCategory: MutableState<Map<String, List<Layer>>>,
        styleUrl: MutableState<String>,
        premiumFeature: MutableState<String>,
        showPremiumDialog: MutableState<Boolean>,
        topTilePickerOpen: MutableState<Boolean>,
        isSnowActive: MutableState<Boolean>,
        resetSnowControlAnchor: MutableIntState,
        mapRef: MutableState<MapLibreMap?>,
        lastClickTime: MutableState<Long>
    ) {
        this.classId = 0
        this.isPremium = isPremium
        this.context = context
        this.layersByCategory = layersByCategory
        this.styleUrl = styleUrl
        this.premiumFeature = premiumFeature
        this.showPremiumDialog = showPremiumDialog
        this.topTilePickerOpen = topTilePickerOpen
        this.isSnowActive = isSnowActive
        this.resetSnowControlAnchor = resetSnowControlAnchor
        this.mapRef = mapRef
        this.lastClickTime = lastClickTime
    }

    /**
     * Run only through invoke's else branch. Its content sits in its own Column with 16dp padding
     * rather than being placed directly in the receiver scope.
     */
    private val saveActivityForm: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp)) {
            OutlinedTextField(
                value = title.value,
                onValueChange = { title.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving.value,
                label = { Text(stringResource(R.string.save_activity_name_label)) },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.save_activity_type_label),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 14.sp
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Copies the title into the hike's name during composition, so the name follows the
            // text field without a separate save step.
            hike.value = hike.value.copy(name = title.value)
            // Requests to open the menu are dropped while saving. The menu closes on dismiss or
            // when an item is picked.
            ExposedDropdownMenuBox(
                expanded = typeMenuExpanded.value,
                onExpandedChange = { if (!isSaving.value) typeMenuExpanded.value = it },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The field is read-only and its onValueChange is a no-op, so the value changes
                // only through menu items. menuAnchor positions the dropdown against this field.
                OutlinedTextField(
                    value = activityType.value,
                    onValueChange = {},
                    modifier = Modifier.menuAnchor().fillMaxWidth(),
                    enabled = !isSaving.value,
                    readOnly = true,
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = typeMenuExpanded.value) }
                )
                ExposedDropdownMenu(
                    expanded = typeMenuExpanded.value,
                    onDismissRequest = { typeMenuExpanded.value = false }
                ) {
                    // Adds one item per activityTypes entry, in list order. An empty list gives an
                    // empty menu.
                    activityTypes.forEach { type ->
                        DropdownMenuItem(
                            text = { Text(type) },
                            onClick = {
                                activityType.value = type
                                typeMenuExpanded.value = false
                            }
                        )
                    }
                }
            }
            // showSessionType is fixed at construction. When it is false, the whole section is
            // skipped and sessionType keeps whatever value it already held.
            if (showSessionType) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = stringResource(R.string.session_type_row_label),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                ExposedDropdownMenuBox(
                    expanded = sessionMenuExpanded.value,
                    onExpandedChange = { if (!isSaving.value) sessionMenuExpanded.value = it },
                    modifier = Modifier.fillMaxWidth()
                ) {
                    OutlinedTextField(
                        value = sessionType.value,
                        onValueChange = {},
                        modifier = Modifier.menuAnchor().fillMaxWidth(),
                        enabled = !isSaving.value,
                        readOnly = true,
                        trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = sessionMenuExpanded.value) }
                    )
                    ExposedDropdownMenu(
                        expanded = sessionMenuExpanded.value,
                        onDismissRequest = { sessionMenuExpanded.value = false }
                    ) {
                        // Lists every SessionType entry under its titleRes text, but stores
                        // apiValue. The read-only field above therefore shows the API value, not
                        // the localized title.
                        SessionType.entries.forEach { type ->
                            DropdownMenuItem(
                                text = { Text(stringResource(type.titleRes)) },
                                onClick = {
                                    sessionType.value = type.apiValue
                                    sessionMenuExpanded.value = false
                                }
                            )
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
            // A multi-line field that grows from 3 to 6 visible lines and is disabled while
            // saving.
            OutlinedTextField(
                value = notes.value,
                onValueChange = { notes.value = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isSaving.value,
                label = { Text(stringResource(R.string.save_activity_notes_label)) },
                placeholder = { Text(stringResource(R.string.save_activity_notes_placeholder)) },
                supportingText = { Text(stringResource(R.string.save_activity_notes_hint)) },
                singleLine = false,
                maxLines = 6,
                minLines = 3
            )
            if (errorMessage.value != null) {
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "\u274c " + errorMessage.value,
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * Both branches return Unit. The result matters only in that invoke must return Any?.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                // p1 must be a String and p3 a non-null Boolean, or the casts throw. p2 may be
                // null, meaning keep the current zoom.
                val url = p1 as String
                val zoom = p2 as Double?
                val requiresPremium = p3 as Boolean
                // Proceeds when the user is premium or the layer is free. For example,
                // isPremium=false with requiresPremium=true skips to the fallback below.
                if (isPremium || !requiresPremium) {
                    // Takes the first layer across all categories whose url matches. An unknown
                    // URL gives null, but it is still applied below as a base style logged as
                    // "unknown".
                    val layer = layersByCategory.value.values.flatten().firstOrNull { it.url == url }
                    // The snow layer acts as an on/off overlay: it never changes styleUrl or calls
                    // saveLastStyleUrl.
                    if (layer != null && layer.slug == "snowforcast") {
                        TelemetryClient.enqueue(
                            "layer.selected",
                            mapOf("name" to (layer.slug ?: "unknown"), "category" to "weather")
                        )
                        // Toggles the overlay. If it was active, it becomes inactive and the
                        // camera is left where it is.
                        isSnowActive.value = !isSnowActive.value
                        resetSnowControlAnchor.intValue = 0
                        if (isSnowActive.value) {
                            // The camera moves only when snow is switched on and a preset exists.
                            // Null preset fields fall back to the fixed center and zoom 7.0, and
                            // nothing happens if mapRef holds no map.
                            val preset = presetForLayer("snowforcast")
                            if (preset != null) {
                                mapRef.value?.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        preset.center ?: LatLng(46.5, 10.0),
                                        preset.zoom ?: 7.0
                                    ),
                                    preset.durationMs,
                                    null
                                )
                            }
                        }
                        topTilePickerOpen.value = false
                        return Unit
                    }
                    // Any other allowed layer turns the snow overlay off before the style is
                    // switched.
                    isSnowActive.value = false
                    TelemetryClient.enqueue(
                        "layer.selected",
                        mapOf("name" to (layer?.slug ?: "unknown"), "category" to "base")
                    )
                    styleUrl.value = url
                    // Persists the chosen URL through the given context, even when the URL matched
                    // no known layer.
                    saveLastStyleUrl(context, url)
                    if (layer != null && layer.canHandleClick) {
                        lastClickTime.value = System.currentTimeMillis()
                    }
                    // The zoom is animated only after the new style URL is set, and only when the
                    // caller supplied one.
                    if (zoom != null) {
                        mapRef.value?.animateCamera(CameraUpdateFactory.zoomTo(zoom))
                    }
                    topTilePickerOpen.value = false
                    return Unit
                }
                // Premium layer without premium: fall back to the first base map and ask to upgrade
                val fallbackUrl = layersByCategory.value["Maps"]?.firstOrNull()?.url
                // If the "Maps" category is missing or empty, the style stays as it was, but the
                // premium dialog is still shown.
                if (fallbackUrl != null) {
                    styleUrl.value = fallbackUrl
                    saveLastStyleUrl(context, fallbackUrl)
                }
                // The feature key is always "weather_premium", whichever premium layer was chosen.
                premiumFeature.value = "weather_premium"
                showPremiumDialog.value = true
                topTilePickerOpen.value = false
                return Unit
            }
            else -> {
                // A composable lambda takes the composer and change flags as extra arguments at runtime
                @Suppress("UNCHECKED_CAST")
                val content = saveActivityForm as (ColumnScope, Composer, Int) -> Unit
                // The three arguments must be a ColumnScope, a Composer and an Int, in that order,
                // or the casts throw.
                content(p1 as ColumnScope, p2 as Composer, p3 as Int)
                return Unit
            }
        }
    }
}
