/*
 * Shows the user's gear list and lets them add, edit, retire and delete items through ApiService.
 * GearScreen loads gear, activities and map style ids once, orders the list and draws each item
 * with GearRow. Tapping a row or an add button opens GearEditorSheet with that gear, or with null
 * to create one. The sheet converts between the display unit and kilometres, saves through the
 * service, and returns the result through onSaved, which GearScreen merges into its local list.
 * Deletion takes two steps: the sheet's delete button only passes the gear up, and GearScreen's
 * confirmation dialog makes the service call and removes the item locally on success.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Archive
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.SectionHeader
import com.example.isomaps.model.Activity
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.FaIcon
import com.isomaps.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Pairs each type key stored on UserGear with its string resource. The list order sets both the
 * chip order in the editor and the grouping order in GearScreen; gear whose key is not listed is
 * still shown, labelled by its raw key.
 */
val GEAR_TYPE_LABELS = listOf(
    "shoes" to R.string.gear_shoes,
    "bike" to R.string.gear_bike,
    "skis" to R.string.gear_skis,
    "other" to R.string.gear_other,
)

/**
 * Maps a gear type key to the glyph string passed to FaIcon; null and any unlisted key get the
 * same glyph as "other".
 */
fun gearTypeGlyph(type: String?): String = when (type) {
    "shoes" -> "\uf54b"
    "bike" -> "\uf206"
    "skis" -> "\uf7c9"
    else -> "\uf466"
}

// Wear progress colours: < 70% green, 70–99% orange, at/over 100% red.
val WEAR_GREEN = Color(0xFF4CAF50)
val WEAR_ORANGE = Color(0xFFFF9800)
val WEAR_RED = Color(0xFFE53935)

// ─── Gear editor bottom sheet ──────────────────────────────────────────────

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun GearEditorSheet(
    gear: UserGear?,
    activitiesList: List<Activity>,
    mapStyles: Set<Int>,
    useImperial: Boolean,
    service: ApiService,
    onClose: () -> Unit,
    onSaved: (UserGear) -> Unit,
    onDeleted: (UserGear) -> Unit,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Builds a kilometres-to-display-unit converter, rebuilt only when useImperial changes; with
    // imperial, 10 km becomes 6.21371.
    val kmToUnit = remember(useImperial) { { km: Double -> if (useImperial) km * 0.621371 else km } }
    val distUnit = if (useImperial) "mi" else "km"

    // Form state is seeded from gear on first composition only; GearScreen drops the sheet from
    // composition when it closes, so each opening starts again from the gear it passes.
    var type by remember { mutableStateOf(gear?.type ?: "shoes") }
    var name by remember { mutableStateOf(gear?.name ?: "") }
    var brandModel by remember { mutableStateOf(gear?.brandModel ?: "") }
    var initialKmStr by remember {
        // Seeded as whole display units, and blank when missing or zero so the "0" placeholder
        // shows; for example, 250 km in imperial gives 155.34, shown as "155".
        mutableStateOf(gear?.initialDistanceKm?.takeIf { it > 0 }?.let { kmToUnit(it.toDouble()).roundToInt().toString() } ?: "")
    }
    var wearThresholdStr by remember {
        // Unlike the initial distance, a threshold of 0 is shown as "0"; only a null threshold
        // leaves the field blank.
        mutableStateOf(gear?.wearThresholdKm?.let { kmToUnit(it.toDouble()).roundToInt().toString() } ?: "")
    }
    // Working copy of the gear's default activity ids. The chips toggle it, and it is sent with
    // setGearMapStyles only after the gear itself saves.
    val defaultIds = remember { mutableStateListOf<Int>().apply { gear?.defaultActivityIds?.let { addAll(it) } } }
    // While true, the save, retire and delete buttons are disabled, so a request in flight cannot
    // be submitted twice.
    var saving by remember { mutableStateOf(false) }

    androidx.compose.material3.ModalBottomSheet(
        onDismissRequest = onClose,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        containerColor = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(bottom = 32.dp)
                .verticalScroll(rememberScrollState())
        ) {
            Row(verticalAlignment = Alignment.Top) {
                Text(
                    if (gear == null) stringResource(R.string.gear_editor_title_new) else stringResource(R.string.gear_editor_title_edit),
                    modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold,
                )
                IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = null) }
            }
            Spacer(Modifier.height(16.dp))

            ProfileLabel(stringResource(R.string.gear_type))
            // labelFor shows a type's string resource, or the raw key when the key is not in
            // GEAR_TYPE_LABELS.
            ChipGroup(
                options = GEAR_TYPE_LABELS.map { it.first }, selected = type,
                labelFor = { value -> value.let { t -> GEAR_TYPE_LABELS.find { it.first == t }?.let { stringResource(it.second) } ?: t } },
                onSelect = { type = it },
            )
            Spacer(Modifier.height(16.dp))

            ProfileField(stringResource(R.string.gear_name_label), name, stringResource(R.string.gear_name_placeholder)) { name = it }
            Spacer(Modifier.height(12.dp))
            ProfileField(stringResource(R.string.gear_brand_model_label), brandModel, "") { brandModel = it }
            Spacer(Modifier.height(12.dp))
            // Distances are typed in the display unit and converted back to kilometres only when
            // saving.
            ProfileField(stringResource(R.string.gear_initial_distance_label, distUnit), initialKmStr, "0") { initialKmStr = it }

            Spacer(Modifier.height(16.dp))
            ProfileLabel(stringResource(R.string.gear_used_for))
            Text(
                stringResource(R.string.gear_used_for_help),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.height(8.dp))
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // A chip appears only for a map style id that matches a loaded activity; other ids
                // are skipped, so no chips show until activities have loaded.
                mapStyles.forEach { id ->
                    val a = activitiesList.find { it.id == id } ?: return@forEach
                    // Clicking toggles membership, so the list never holds the same id twice.
                    FilterChip(selected = id in defaultIds, onClick = {
                        if (id in defaultIds) defaultIds.remove(id) else defaultIds.add(id)
                    }, label = { Text(a.name) })
                }
            }

            Spacer(Modifier.height(16.dp))
            ProfileField(stringResource(R.string.gear_wear_threshold_label, distUnit), wearThresholdStr, "") { wearThresholdStr = it }

            Spacer(Modifier.height(20.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Retire and delete exist only when editing existing gear.
                if (gear != null) {
                    IconButton(enabled = !saving, onClick = {
                        scope.launch(Dispatchers.Main.immediate) {
                            saving = true
                            // Sends the opposite of the current retired state. onSaved then gets a
                            // local copy whose retiredAt is the current instant as an ISO-8601
                            // string, or null when reactivating.
                            service.retireGear(gear.id, !gear.isRetired)
                            saving = false
                            onSaved(gear.copy(retiredAt = if (gear.isRetired) null else java.time.Instant.now().toString()))
                            onClose()
                        }
                    }) {
                        Icon(
                            if (gear.isRetired) Icons.Filled.History else Icons.Filled.Archive,
                            contentDescription = if (gear.isRetired) "Reactivate gear" else "Retire gear",
                        )
                    }
                    // Does not call the service itself; GearScreen closes the sheet and asks for
                    // confirmation first.
                    IconButton(enabled = !saving, onClick = { onDeleted(gear) }) {
                        Icon(Icons.Filled.Delete, contentDescription = "Delete gear", tint = MaterialTheme.colorScheme.error)
                    }
                }
                Spacer(Modifier.weight(1f))
                TextButton(onClick = onClose) { Text(stringResource(R.string.profile_field_generic_cancel)) }
                Spacer(Modifier.width(8.dp))
                // Saving needs a non-blank name, so a blank name cannot reach createGear or
                // updateGear.
                Button(
                    enabled = !saving && name.isNotBlank(),
                    onClick = {
                        // On the main thread whichever thread a call resumes on, as the state
                        // writes and the toast below need.
                        scope.launch(Dispatchers.Main.immediate) {
                            saving = true
                            // Converts back to kilometres, so 100 mi becomes about 160.93 km;
                            // blank or unparseable text gives null.
                            val initialDist = initialKmStr.toDoubleOrNull()?.let { if (useImperial) it / 0.621371 else it }
                            val wearThreshold = wearThresholdStr.toDoubleOrNull()?.let { if (useImperial) it / 0.621371 else it }

                            val result = if (gear == null) {
                                // For new gear, a blank initial distance or threshold is sent as
                                // 0.0 km.
                                val initialKm = initialDist ?: 0.0
                                val wkm = wearThreshold ?: 0.0
                                service.createGear(name, type, brandModel.ifBlank { null }, initialKm, wkm)
                            } else {
                                // An edit sends only changed fields. The distance fields are
                                // compared as text against the same rounded strings they were
                                // seeded with. Re-parsing "155" in imperial would give about
                                // 249.45 km instead of 250, so an untouched field is left out and
                                // its stored value does not drift.
                                val body = mutableMapOf<String, Any?>()
                                if (name != gear.name) body["name"] = name
                                if (type != gear.type) body["type"] = type
                                // A brand or model cleared to blank is sent as null.
                                if (brandModel != (gear.brandModel ?: "")) body["brandModel"] = brandModel.ifBlank { null }
                                // The initial distance is sent only when it parses; clearing the
                                // field sends nothing for it.
                                if (initialDist != null && initialKmStr != (gear.initialDistanceKm.takeIf { it > 0 }?.let { kmToUnit(it.toDouble()).roundToInt().toString() } ?: "")) body["initialDistanceKm"] = initialDist
                                // A changed threshold is sent even when its text no longer parses,
                                // and then the value is null.
                                if (wearThresholdStr != (gear.wearThresholdKm?.let { kmToUnit(it.toDouble()).roundToInt().toString() } ?: "")) body["wearThresholdKm"] = wearThreshold
                                service.updateGear(gear.id, body)
                            }
                            // A null result counts as failure: the sheet stays open with the
                            // user's input, and the buttons are enabled again.
                            if (result == null) {
                                saving = false
                                android.widget.Toast.makeText(ctx, ctx.getString(R.string.gear_save_failed), android.widget.Toast.LENGTH_SHORT).show()
                                return@launch
                            }
                            // Default activities are saved in a separate call after the gear
                            // exists, using result.id so newly created gear has its server id.
                            service.setGearMapStyles(result.id, defaultIds.toList())

                            saving = false
                            // The caller receives the server's gear with the local activity
                            // selection applied, because result may not carry it.
                            onSaved(result.copy(defaultActivityIds = defaultIds.toList()))
                            onClose()
                        }
                    },
                ) { Text(stringResource(R.string.profile_field_generic_save)) }
            }
        }
    }
}

/**
 * Draws one gear item: type icon, name, default activity names, outing count, a total, and a wear
 * bar when a threshold applies. The whole column is clickable, and trailing is drawn after the
 * total when given.
 */
@Composable
fun GearRow(gear: UserGear, activitiesList: List<Activity>, useImperial: Boolean, onClick: () -> Unit, trailing: (@Composable () -> Unit)? = null) {
    // Retired gear is drawn at half opacity.
    val muted = if (gear.isRetired) 0.5f else 1f
    Column(
        modifier = Modifier.fillMaxWidth().clickable { onClick() }.padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            FaIcon(gearTypeGlyph(gear.type), modifier = Modifier.alpha(muted), size = 20.dp,
                tint = MaterialTheme.colorScheme.primary.copy(alpha = muted))
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f).alpha(muted), horizontalAlignment = Alignment.Start) {
                Text(gear.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold)
                if (gear.defaultActivityIds.isNotEmpty() && activitiesList.isNotEmpty()) {
                    // Ids with no matching activity are dropped; if none match, the joined text is
                    // blank and the activity chip is hidden.
                    val activityNames = gear.defaultActivityIds
                        .mapNotNull { id -> activitiesList.firstOrNull { it.id == id }?.name }
                        .joinToString(", ")
                    if (activityNames.isNotBlank()) {
                        Surface(
                            modifier = Modifier.padding(top = 2.dp),
                            shape = RoundedCornerShape(6.dp),
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                        ) {
                            Text(activityNames)
                        }
                    }
                }
                // Parses only the first ten characters as yyyy-MM-dd. A shorter or unparseable
                // createdAt falls back to the count-only string.
                val createdLabel = gear.createdAt?.takeIf { it.isNotBlank() && it.length >= 10 }?.let { raw ->
                    runCatching {
                        LocalDate.parse(raw.take(10), DateTimeFormatter.ISO_LOCAL_DATE)
                    }.getOrNull()?.let { date ->
                        stringResource(
                            R.string.gear_outings_since,
                            gear.stats.activityCount,
                            date.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)),
                        )
                    }
                } ?: stringResource(R.string.gear_outings, gear.stats.activityCount)
                Text(
                    createdLabel,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            Spacer(Modifier.width(8.dp))
            val kmRaw = gear.stats.totalKm
            val isSkis = gear.type == "skis"
            // Skis show total elevation instead of distance; in imperial, 1000 m × 3.28084 rounds
            // to 3281 ft. "%,d" adds the locale's grouping separators.
            val distLabel = if (isSkis) {
                val m = gear.stats.totalElevationM
                val disp = if (useImperial) (m * 3.28084).roundToInt() else m
                "%,d %s".format(Locale.getDefault(), disp, if (useImperial) "ft" else "m")
            } else {
                val disp = if (useImperial) kmRaw * 0.621371 else kmRaw
                val unit = if (useImperial) "mi" else "km"
                // From 100 up, whole numbers are shown; below that, one decimal: 62.14 gives "62.1
                // mi", and 150.6 gives "151 km".
                if (disp >= 100) "${disp.roundToInt()} $unit" else "%.1f %s".format(Locale.getDefault(), disp, unit)
            }
            Text(distLabel, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Bold, modifier = Modifier.alpha(muted))
            if (trailing != null) {
                trailing()
            }
        }
        val threshold = gear.wearThresholdEffective
        // The bar is hidden for retired gear and for a missing or zero threshold; the zero check
        // also prevents dividing by zero.
        if (!gear.isRetired && threshold != null && threshold > 0) {
            // Progress is totalKm over the threshold; 560 of 800 gives 0.70, which falls in the
            // orange band.
            val progress = (gear.stats.totalKm / threshold).toFloat()
            val barColor = when {
                progress < 0.70f -> WEAR_GREEN
                progress < 1f -> WEAR_ORANGE
                else -> WEAR_RED
            }
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                LinearProgressIndicator(
                    progress = { progress },
                    modifier = Modifier.weight(1f).height(4.dp).clip(RoundedCornerShape(2.dp)),
                    color = barColor,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant,
                )
                // At or over the threshold, a red warning badge sits beside the bar.
                if (progress >= 1f) {
                    Spacer(Modifier.width(8.dp))
                    Surface(shape = RoundedCornerShape(6.dp), color = WEAR_RED.copy(alpha = 0.15f)) {
                        Icon(
                            Icons.Filled.Warning,
                            contentDescription = "Replace soon",
                            modifier = Modifier.padding(4.dp).size(16.dp),
                            tint = WEAR_RED,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Screen state lives here. The list, editor sheet and delete dialog all read it, and the callbacks
 * passed to them write it back.
 */
@Composable
fun GearScreen(
    onBack: () -> Unit,
    useImperial: Boolean,
) {
    val ctx = LocalContext.current
    // One ApiService is kept for the screen's lifetime and shared with the editor sheet.
    val service = remember { ApiService(ctx) }
    val scope = rememberCoroutineScope()

    var gearList by remember { mutableStateOf<List<UserGear>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var activitiesList by remember { mutableStateOf<List<Activity>>(emptyList()) }
    var mapStyles by remember { mutableStateOf<List<Int>>(emptyList()) }

    var showEditor by remember { mutableStateOf(false) }
    var editingGear by remember { mutableStateOf<UserGear?>(null) }
    var deletingGear by remember { mutableStateOf<UserGear?>(null) }

    // Runs once. loading is cleared as soon as the gear arrives, so rows can show before
    // activities and map styles load; activity names and editor chips fill in once they arrive.
    LaunchedEffect(Unit) {
        gearList = service.getUserGear()
        loading = false
        // Only entries flagged isActivity are offered as activities for the gear.
        activitiesList = service.getActivities().filter { it.isActivity }
        mapStyles = service.getMapStyles()
    }

    // Replaces the entry with the same id, or appends new gear. The grouping in the list still
    // places appended gear under its type.
    fun upsertLocal(gear: UserGear) {
        if (gearList.none { it.id == gear.id }) {
            gearList = gearList + gear
        } else {
            gearList = gearList.map { if (it.id == gear.id) gear else it }
        }
    }

    Scaffold(
        topBar = { ProfileHeader(onBack, stringResource(R.string.gear_title)) },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(inner)
                .verticalScroll(rememberScrollState())
        ) {
            // The spinner shows only until the gear request returns; an empty result then shows
            // the empty-state row.
            if (loading) ColCentered { CircularProgressIndicator() }
            else {
                // Active gear is grouped by type in GEAR_TYPE_LABELS order, keeping server order
                // within each type, then active gear of any other or missing type, and all retired
                // gear follows at the end regardless of type.
                val ordered = GEAR_TYPE_LABELS.flatMap { (t, _) -> gearList.filter { it.type == t && !it.isRetired } } +
                    gearList.filter { g -> !g.isRetired && GEAR_TYPE_LABELS.none { it.first == g.type } } + gearList.filter { it.isRetired }
                if (ordered.isEmpty()) {
                    Row(modifier = Modifier.fillMaxWidth().padding(24.dp), verticalAlignment = Alignment.Top) {
                        Text(stringResource(R.string.gear_empty), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                        // Setting editingGear to null opens the sheet in create mode.
                        TextButton(onClick = { editingGear = null; showEditor = true }) { Text(stringResource(R.string.gear_add)) }
                    }
                } else {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        SectionHeader(stringResource(R.string.gear_section), Modifier.weight(1f))
                        TextButton(onClick = { editingGear = null; showEditor = true }) { Text(stringResource(R.string.gear_add)) }
                    }
                    ordered.forEach { g ->
                        GearRow(g, activitiesList, useImperial,
                            onClick = { editingGear = g; showEditor = true },
                        )
                    }
                }
            }
        }
    }

    if (showEditor) {
        // mapStyles is passed as a set, since the sheet only checks ids against it and iterates
        // it.
        GearEditorSheet(
            gear = editingGear, activitiesList = activitiesList, mapStyles = mapStyles.toSet(),
            useImperial = useImperial, service = service,
            onClose = { showEditor = false },
            onSaved = { s ->
                upsertLocal(s)
                showEditor = false
            },
            onDeleted = { s ->
                showEditor = false
                deletingGear = s
            },
        )
    }

    // The confirmation dialog is shown while deletingGear is non-null; cancelling or dismissing
    // clears it without any service call.
    deletingGear?.let { g ->
        AlertDialog(
            onDismissRequest = { deletingGear = null },
            confirmButton = {
                TextButton(onClick = {
                    scope.launch(Dispatchers.Main.immediate) {
                        // On failure the dialog stays open with a toast, so the user can retry or
                        // cancel; on success the gear is removed locally with no reload.
                        val ok = service.deleteGear(g.id)
                        if (ok) {
                            gearList = gearList.filter { it.id != g.id }
                            deletingGear = null
                        } else {
                            android.widget.Toast.makeText(ctx, ctx.getString(R.string.delete_failed), android.widget.Toast.LENGTH_SHORT).show()
                        }
                    }
                }) { Text(stringResource(R.string.gear_delete), color = MaterialTheme.colorScheme.error) }
            },
            dismissButton = {
                TextButton(onClick = { deletingGear = null }) { Text(stringResource(R.string.profile_field_generic_cancel)) }
            },
            title = { FAQScreenLambda7(g, 15).invoke(currentComposer, 0) },
            text = { Text(g.name) },
        )
    }
}
