package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CreateNewFolder
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.LatLng
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.util.capEtDistance
import com.example.isomaps.util.computeElevationStats
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

private val SaveGreen = Color(0xFF2ECC71)

/**
 * The save sheet of the route editor: saves [trace] (its points, [distanceKm] long, climbing
 * [elevationGain] m) under a name, as a new trace in a folder picked from the user's non-public
 * folders (a new folder can be created inline), or, when [existingTraceId] is set, over that
 * trace. [onDismissRequest] closes the sheet from outside (a swipe or a tap beside it), [onDismiss]
 * is its Cancel button, [onSaved] gets the trace id and name once it is stored. Its body is
 * [SaveTraceSheetColumnContent], composed with the states held here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SaveTraceSheet(
    service: ApiService,
    trace: List<Any?>,
    distanceKm: Double,
    elevationGain: Double,
    onDismissRequest: () -> Unit,
    onSaved: (Any?, Any?) -> Unit,
    onDismiss: () -> Unit,
    existingTraceId: Int?,
    initialName: String?,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf(initialName ?: "") }
    val error = remember { mutableStateOf<String?>(null) }
    val saving = remember { mutableStateOf(false) }
    val folders = remember { mutableStateOf<List<Folder>>(emptyList()) }
    val loadingFolders = remember { mutableStateOf(true) }
    val selectedFolder = remember { mutableStateOf<Int?>(null) }
    val savedId = remember { mutableStateOf<Any?>(null) }
    val showEditor = remember { mutableStateOf(false) }
    val folderName = remember { mutableStateOf("") }
    val folderSaving = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        @Suppress("UNCHECKED_CAST")
        SaveTraceSheetLoader(0, service, folders as MutableState<Any>, loadingFolders as MutableState<Any>).run()
    }
    val canSave = name.value.isNotBlank() && !saving.value && (existingTraceId != null || selectedFolder.value != null)
    ModalBottomSheet(onDismissRequest = onDismissRequest) {
        SaveTraceSheetColumnContent(
            distanceKm, elevationGain, scope, service, onDismiss, existingTraceId, trace,
            context.getString(R.string.save_trace_not_enough_points), "", { id, n -> onSaved(id, n) }, canSave, saving,
            name, error, selectedFolder, savedId, SaveGreen.value.toLong(), loadingFolders, folders, showEditor,
            folderName, folderSaving,
        )
    }
}

/** Label of the sheet's close button. */
val SaveTraceSheetDismissLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.btn_cancel)) }

/** Label of the Save button: a spinner while saving, else "Save", dimmed when it can't be tapped. */
@Composable
fun SaveTraceSheetSaveLabel(canSave: Boolean, color: Long, isSaving: MutableState<Boolean>) {
    if (isSaving.value) {
        CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
    } else {
        Text(
            stringResource(R.string.btn_save),
            fontWeight = FontWeight.Bold,
            color = if (canSave) Color(color.toULong()) else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
        )
    }
}

/** Title above the folder list. */
val SaveTraceSheetTraceHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        stringResource(R.string.save_trace_folder), fontWeight = FontWeight.SemiBold, fontSize = 14.sp,
        modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
    )
}

/** Shown in place of the folders while they load. */
val SaveTraceSheetFoldersLoading: @Composable LazyItemScope.() -> Unit = {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 2.dp)
    }
}

/** The trace's name field (its state is the name that the Save button saves under). */
@Composable
fun SaveTraceSheetCreateButton(name: MutableState<String>) {
    OutlinedTextField(
        value = name.value,
        onValueChange = { name.value = it },
        label = { Text(stringResource(R.string.save_trace_name_label)) },
        placeholder = { Text(stringResource(R.string.save_trace_name_hint)) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth(),
    )
}

/** The trace being saved: its distance and elevation gain, tinted with [color]. */
@Composable
fun LazyItemScope.SaveTraceSheetPointItem(distanceKm: Double, elevationGain: Double, color: Long) {
    SaveTraceSummaryContent(distanceKm, elevationGain, Color(color.toULong()))(this)
}

/** One folder row, indented by [depth]; a tap picks it. */
@Composable
fun SaveTraceSheetFolderItem(folder: Folder, depth: Int, color: Long, selectedFolder: MutableState<Int?>) {
    FolderPickRow(folder, depth, selectedFolder.value == folder.id, { selectedFolder.value = folder.id }, Color(color.toULong()))
}

/**
 * The "create a new folder" row under the folders ([SaveTraceInputRow]); a folder created there
 * reloads [folders] and becomes the picked one.
 */
@Composable
fun LazyItemScope.SaveTraceSheetFolderList(
    showEditor: MutableState<Boolean>,
    color: Long,
    scope: CoroutineScope,
    apiService: ApiService,
    folderName: MutableState<String>,
    folderSaving: MutableState<Boolean>,
    folders: MutableState<List<Folder>>,
    selectedFolder: MutableState<Int?>,
) {
    val created = remember { mutableStateOf(false) }
    val createdId = remember { mutableStateOf("") }
    SaveTraceInputRow(showEditor, Color(color.toULong()), scope, apiService, folderName, folderSaving, created, createdId)(this)
    LaunchedEffect(created.value) {
        val id = createdId.value.toIntOrNull() ?: return@LaunchedEffect
        @Suppress("UNCHECKED_CAST")
        SaveTraceSheetLoader(0, apiService, folders as MutableState<Any>, mutableStateOf<Any>(false)).run()
        selectedFolder.value = id
    }
}

/** The last error, in the error colour. */
@Composable
fun SaveTraceSheetError(error: MutableState<String?>) {
    Text(error.value ?: "", color = MaterialTheme.colorScheme.error, fontSize = 13.sp, modifier = Modifier.padding(vertical = 8.dp))
}

/** A folder to pick, indented [pix] levels, with a check dot when [picked]. */
@Composable
fun FolderPickRow(folder: Folder, pix: Int, picked: Boolean, onPick: () -> Unit, isomapsGreen: Color) {
    Row(
        Modifier
            .fillMaxWidth()
            .clickable(onClick = onPick)
            .padding(start = (16 * pix).dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Folder, null, tint = if (picked) isomapsGreen else MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.width(10.dp))
        Text(folder.name, modifier = Modifier.weight(1f), fontWeight = if (picked) FontWeight.SemiBold else FontWeight.Normal)
        if (picked) Box(Modifier.size(10.dp).background(isomapsGreen, CircleShape))
    }
}

/** A point of a trace, whatever form the caller holds it in. */
private fun toLatLng(point: Any?): LatLng? = when (point) {
    is LatLng -> point
    is GpxCoord -> LatLng(point.lat, point.lon, point.ele)
    is HikePoint -> LatLng(point.lat, point.lng, point.elevation)
    else -> null
}

/**
 * Creates a private folder named [name]; on success the folder list is reloaded ([saved] flips)
 * and the new folder, found by name, becomes [selectedFolderId]; the editor closes.
 */
suspend fun createFolder(
    api: ApiService,
    name: String,
    saved: MutableState<Boolean>,
    selectedFolderId: MutableState<String>,
    showEditor: MutableState<Boolean>,
    nameState: MutableState<String>,
    saving: MutableState<Boolean>,
) {
    try {
        val resp = api.foldersApi.createFolder(FolderCreateBody(name = name))
        if (resp.isSuccessful) {
            val created = api.foldersApi.getFolders().data.lastOrNull { it.name == name }
            selectedFolderId.value = created?.id?.toString() ?: ""
            showEditor.value = false
            nameState.value = ""
            saved.value = !saved.value
        } else {
            AppLog.w("SaveTrace", "Create folder failed: ${resp.code()}")
        }
    } catch (e: Throwable) {
        AppLog.push("E", "SaveTrace", "Create folder", e)
    } finally {
        saving.value = false
    }
}

/**
 * Runs [SaveNewTraceAction] for [points] ([distanceKm] long, climbing [elevationGain] m) into
 * [folderId] and reports into the sheet's states.
 */
suspend fun saveTrace(
    points: List<*>,
    api: ApiService,
    name: String,
    distanceKm: Double,
    elevationGain: Double,
    note: String,
    folderId: Int,
    onSaved: (Int, String) -> Unit,
    extraState: MutableState<Any?>,
    errorState: MutableState<String?>,
    savingState: MutableState<Boolean>,
    nameState: MutableState<String>,
) {
    val snapped = points.mapNotNull { toLatLng(it) }
    val message = mutableStateOf("")
    val limit = mutableStateOf(false)
    val generic = api.context.getString(R.string.gpx_saved_error)
    coroutineScope {
        SaveNewTraceAction(
            this, api, snapped, distanceKm, elevationGain, name, folderId, limit, savingState, message,
            { id, n -> extraState.value = id; onSaved(id, n) }, nameState, generic,
        ).run()
    }
    if (message.value.isNotEmpty()) errorState.value = message.value
    // A free account past its limit of traces (SaveNewTraceAction's limit alert).
    if (limit.value) errorState.value = api.context.getString(R.string.paywall_traceLimitReached)
}

/** Runs [OverwriteTraceAction] on trace [traceId] with [points] and reports into the sheet's states. */
suspend fun overwriteTrace(
    points: List<*>,
    api: ApiService,
    traceId: Int,
    name: String,
    distanceKm: Double,
    elevationGain: Double,
    note: String,
    onSaved: (Int, String) -> Unit,
    errorState: MutableState<String?>,
    savingState: MutableState<Boolean>,
    nameState: MutableState<String>,
) {
    val snapped = points.mapNotNull { toLatLng(it) }
    val message = mutableStateOf("")
    val generic = api.context.getString(R.string.gpx_saved_error)
    coroutineScope {
        OverwriteTraceAction(this, api, traceId, nameState, snapped, distanceKm, elevationGain, savingState, message, onSaved, name, generic).run()
    }
    if (message.value.isNotEmpty()) errorState.value = message.value
}
