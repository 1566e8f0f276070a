/*
 * Hosts the natural-language search overlay and the drawing of its answers. NluSearchDialog
 * collects the view model's state, suggestions and input levels. Its submit lambda sends the field
 * text to interpret, and the state it gets back picks the panel: a spinner, ResultContent, or the
 * suggestion list. ResultContent sends typed results to ResultRow or HikeList through untyped
 * callbacks, which the dialog casts back to its typed handlers. A microphone tap goes through
 * nluSearchDialogOnMicTap. That function shares a pending flag with the dialog's permission
 * launcher, so a grant given after the tap still starts the recording.
 */
package com.example.isomaps.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.SearchSummary
import com.example.isomaps.util.FaIcon
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * The natural-language search: a dimmed full-screen layer (a tap outside closes it), the results
 * or suggestions above, and the input bar at the bottom with the microphone. The query is sent
 * with the user's position ([userLat], [userLng]) and the map's saved centre ([focusLat],
 * [focusLng]) as focus. [initialQuery] prefills the field; with [autoSubmit] it is typed out and
 * sent at once. While [directSearch] is set the caller has already started the search, so the
 * dialog only shows its result. The result callbacks open what the user taps; [onAction] runs an
 * app action by name with the interpretation that asked for it.
 */
@Composable
fun NluSearchDialog(
    viewModel: NluSearchViewModel,
    initialQuery: String,
    autoSubmit: Boolean,
    userLat: Double?,
    userLng: Double?,
    focusLat: Double?,
    focusLng: Double?,
    directSearch: Boolean,
    onDismiss: () -> Unit,
    onShowPlace: (Double, Double) -> Unit,
    onOpenFriend: (Int, String?) -> Unit,
    onOpenTrace: (Int) -> Unit,
    onOpenHike: (Int) -> Unit,
    onOpenCommunity: (Int, String?) -> Unit,
    onOpenOuting: (Int) -> Unit,
    onOpenFolder: (Int) -> Unit,
    onAction: (String, SearchInterpretation) -> Unit,
) {
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    val scope = rememberCoroutineScope()
    // The State object itself is handed to the effect helpers, so they read the latest value, not
    // this composition's snapshot.
    val stateFlow = viewModel.state.collectAsState()
    // A snapshot for this composition, read by the layout below.
    val state = stateFlow.value
    val suggestions by viewModel.suggestions.collectAsState()
    val levels by viewModel.levels.collectAsState()
    // The cursor starts at the end of the prefilled query.
    val textField = remember { mutableStateOf<TextFieldValue?>(TextFieldValue(initialQuery, TextRange(initialQuery.length))) }
    // Shared with the voice and interpretation helpers, which get this state object.
    val pendingVoiceText = remember { mutableStateOf<Any?>(null) }
    // Becomes true only when a mic tap had to ask for the permission.
    val pendingMic = remember { mutableStateOf<Any?>(false) }
    val focus = remember { FocusRequester() }
    // Focus is cleared first so the keyboard closes, then the query goes out with the user's
    // position and the map focus.
    val submit: (String) -> Unit = { q ->
        focusManager.clearFocus()
        viewModel.interpret(q, userLat, userLng, focusLat, focusLng)
    }
    // Registered during composition, which the launcher contract requires.
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        // The tap that asked for the permission starts the recording once it is granted.
        if (granted && pendingMic.value == true) viewModel.startRecording()
        // Reset after every result, so a later grant cannot start a recording nobody asked for.
        pendingMic.value = false
    }

    // Passed to the mic-tap helper as its permission launcher.
    val micLauncher = permission
    // Keyed on Unit, so it runs once when the dialog enters composition.
    LaunchedEffect(Unit) {
        // In direct-search mode the field is neither typed out nor focused.
        if (directSearch) return@LaunchedEffect
        if (autoSubmit && initialQuery.isNotBlank()) {
            // submit runs only after the type-out returns, so the query goes out once the field
            // shows it in full.
            nluSearchDialogTypeOut(initialQuery, textField)
            submit(initialQuery)
        } else {
            // runCatching keeps a failed focus request from ending the effect with an exception.
            runCatching { focus.requestFocus() }
        }
    }
    // Runs again whenever the transcript changes, with the coordinates the voice helper needs.
    LaunchedEffect(state.voiceTranscript) {
        // Receives the view model, the live state, the pending voice text and the four
        // coordinates.
        nluSearchDialogEffectVoice(viewModel, stateFlow as State<Any?>, pendingVoiceText, userLat, userLng, focusLat, focusLng)
    }
    // Runs again for each new interpretation.
    LaunchedEffect(state.interpretation) {
        // Receives the place and dismiss callbacks, the live state, the pending voice text, the
        // field state and the action callback.
        nluSearchDialogEffectInterpretation(
            onShowPlace, onDismiss, onShowPlace, stateFlow as State<Any?>, pendingVoiceText, textField,
            onAction,
        )
    }

    // The dimmed backdrop fills the screen. A tap on it closes the dialog, with no ripple because
    // indication is null.
    Box(
        Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.45f))
            .clickable(remember { MutableInteractionSource() }, null) { onDismiss() },
    ) {
        // The content column sits at the bottom. imePadding and navigationBarsPadding keep it
        // above the keyboard and the system bar.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .imePadding()
                .navigationBarsPadding()
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Read once so the panel test and the result branch use the same value.
            val interpretation = state.interpretation
            // Suggestions show only while the field is empty. Typing one character hides them
            // unless there is a result, an error or loading.
            val showPanel = state.loading || interpretation != null || state.error != null ||
                (suggestions.isNotEmpty() && textField.value?.text.isNullOrEmpty())
            // With nothing to show, only the input bar is drawn.
            if (showPanel) {
                // The panel is capped at 480 dp and scrolls past that.
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = MaterialTheme.colorScheme.surface,
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(max = 480.dp)
                        .clickable(remember { MutableInteractionSource() }, null) {},
                ) {
                    // The panel content scrolls when it outgrows its capped height.
                    Column(Modifier.verticalScroll(rememberScrollState()).padding(14.dp)) {
                        // Branch order matters. Loading hides any old result, and a result or
                        // error hides the suggestions.
                        when {
                            // A small spinner and the loading text, side by side.
                            state.loading -> Row(verticalAlignment = Alignment.CenterVertically) {
                                CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                                Spacer(Modifier.width(10.dp))
                                Text(stringResource(R.string.search_loading_scouting))
                            }
                            // The result callbacks are untyped. Each adapter casts back and
                            // ignores ids that are not Int, so a tap on a row without a numeric id
                            // does nothing.
                            interpretation != null || state.error != null -> ResultContent(
                                state, MaterialTheme.colorScheme.primary,
                                { id, name -> (id as? Int)?.let { onOpenFriend(it, name as String?) } },
                                { id -> (id as? Int)?.let(onOpenTrace) },
                                { id -> (id as? Int)?.let(onOpenHike) },
                                { id, name -> (id as? Int)?.let { onOpenCommunity(it, name as String?) } },
                                { id -> (id as? Int)?.let(onOpenOuting) },
                                { id -> (id as? Int)?.let(onOpenFolder) },
                                { action, interp -> onAction(action as String, interp as SearchInterpretation) },
                                { lat, lng -> onShowPlace(lat as Double, lng as Double) },
                                { text, _ ->
                                    val q = text.toString()
                                    // An ask-again puts the text in the field with the cursor at
                                    // the end and submits it. The second argument is ignored.
                                    textField.value = TextFieldValue(q, TextRange(q.length))
                                    // Sent through the same submit lambda as a typed query.
                                    submit(q)
                                },
                                onDismiss,
                                { textField.value?.text?.takeIf { it.isNotBlank() }?.let(submit) },
                            )
                            else -> {
                                // The heading sits above the suggestion rows.
                                Text(stringResource(R.string.search_help_try), fontWeight = FontWeight.SemiBold)
                                // Suggestions without a query string are skipped.
                                suggestions.forEach { s ->
                                    val q = s.q ?: return@forEach
                                    Row(
                                        Modifier
                                            .fillMaxWidth()
                                            .clickable {
                                                // A tapped suggestion fills the field and is sent at
                                                // once.
                                                textField.value = TextFieldValue(q, TextRange(q.length))
                                                submit(q)
                                            }
                                            .padding(vertical = 8.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                    ) {
                                        // A default icon code is used when the suggestion has
                                        // none.
                                        FaIcon(s.icon ?: "f002", size = 14.dp, tint = MaterialTheme.colorScheme.primary)
                                        Spacer(Modifier.width(10.dp))
                                        // Long suggestions are cut to one line with an ellipsis.
                                        Text(q, maxLines = 1, overflow = TextOverflow.Ellipsis)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The no-op clickable takes taps, so taps on the bar never reach the backdrop and
            // close the dialog. The panel above uses the same pattern.
            Surface(
                shape = RoundedCornerShape(28.dp),
                color = MaterialTheme.colorScheme.surface,
                modifier = Modifier.fillMaxWidth().clickable(remember { MutableInteractionSource() }, null) {},
            ) {
                // The bar shows either the voice controls or the text field with its mic button.
                Row(Modifier.padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                    // Any of the three voice phases replaces the text field.
                    if (state.recording || state.starting || state.processing) {
                        // Recording: the input level bars, then send (or the progress while it is transcribed).
                        Row(Modifier.weight(1f).padding(12.dp), horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // Each level sets a 3 dp bar to 24 × level dp, pinned by equal min and
                            // max. For example, a level of 0.5 draws a 12 dp bar.
                            levels.forEach { level ->
                                Box(Modifier.width(3.dp).heightIn(min = (24 * level).dp, max = (24 * level).dp)
                                    .background(MaterialTheme.colorScheme.primary, RoundedCornerShape(2.dp)))
                            }
                            // The spacing separates the level bars from the status text.
                            Spacer(Modifier.width(8.dp))
                            // The text shows the starting message until the recording is running.
                            Text(
                                stringResource(if (state.starting) R.string.search_voice_starting else R.string.search_voice_listening),
                                fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                        // While the recording is processed, a spinner takes the place of the send
                        // button.
                        if (state.processing) {
                            // The spinner is 20 dp, with 2 dp of padding inside.
                            CircularProgressIndicator(Modifier.size(20.dp).padding(2.dp), strokeWidth = 2.dp)
                        } else {
                            // Send stops the recorder, stops the level updates and clears the
                            // recording flag, in that order. A file is submitted only when stop
                            // returned one, and only with the user's position, not the map focus.
                            TextButton(onClick = {
                                val file = viewModel.recorder.stop()
                                viewModel.levelJob?.cancel()
                                viewModel._state.value = viewModel._state.value.copy(recording = false)
                                if (file != null) scope.launch { viewModel.submitRecording(file, userLat, userLng) }
                            }) { Text(stringResource(R.string.search_voice_send)) }
                        }
                    } else {
                        // A null field state is shown as empty text. The keyboard's search action
                        // sends only non-blank text.
                        OutlinedTextField(
                            value = textField.value ?: TextFieldValue(""),
                            onValueChange = { textField.value = it },
                            placeholder = { Text(stringResource(R.string.search_nlu_placeholder), maxLines = 1) },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = { textField.value?.text?.takeIf { it.isNotBlank() }?.let(submit) }),
                            modifier = Modifier.weight(1f).focusRequester(focus),
                        )
                        // The keyboard-closing lambda goes to the helper along with the pending
                        // mic flag the permission result checks.
                        IconButton(onClick = {
                            nluSearchDialogOnMicTap({ focusManager.clearFocus() }, context, viewModel, micLauncher, pendingMic)
                        }) {
                            // The mic button's icon.
                            FaIcon("\uf130", size = 18.dp, tint = MaterialTheme.colorScheme.primary)
                        }
                    }
                }
            }
        }
    }
}

/** The microphone tap: closes the keyboard and records, asking for the microphone permission first. */
@Suppress("UNCHECKED_CAST")
internal fun nluSearchDialogOnMicTap(
    dismissKeyboard: () -> Any?,
    context: Context,
    viewModel: NluSearchViewModel,
    launcher: ManagedActivityResultLauncher<*, *>,
    state: MutableState<*>,
) {
    // The keyboard closes before either branch.
    dismissKeyboard()
    // With the permission already granted, recording starts at once and the launcher is not used.
    if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
        // Recording starts without touching the pending flag.
        viewModel.startRecording()
    } else {
        // Marks the tap, so the permission result starts the recording.
        (state as MutableState<Any?>).value = true
        (launcher as ManagedActivityResultLauncher<String, Boolean>).launch(Manifest.permission.RECORD_AUDIO)
    }
}

/**
 * The answer to a query: its error (with retry), a clarifying question, its chips, the summary,
 * the FAQ answers, activities, or a list of typed results (users, traces, activities,
 * communities, outings, folders, places) that open on tap. Handlers, in order: friend (id, name),
 * trace (id), activity (id), community (id, name), outing (id), folder (id), action (name,
 * argument), place (lat, lng), ask again (text, tool), close, retry.
 */
@Composable
fun ResultContent(
    state: NluSearchViewModel.UiState,
    color: Color,
    onFriend: (Any?, Any?) -> Any?,
    onTrace: (Any?) -> Any?,
    onHike: (Any?) -> Any?,
    onCommunity: (Any?, Any?) -> Any?,
    onOuting: (Any?) -> Any?,
    onFolder: (Any?) -> Any?,
    onAction: (Any?, Any?) -> Any?,
    onPlace: (Any?, Any?) -> Any?,
    onAsk: (Any?, Any?) -> Any?,
    onClose: () -> Any?,
    onRetry: () -> Any?,
) {
    // Read once, and the rest of the body uses this value.
    val interp: SearchInterpretation? = state.interpretation
    // Sections are stacked 8 dp apart.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // An error is shown first, with its retry button, even when an interpretation exists as
        // well.
        if (state.error != null) {
            // The error text is drawn in the theme's error colour.
            Text(state.error, color = MaterialTheme.colorScheme.error, fontSize = 14.sp)
            // Retry sends the current field text again when it is not blank.
            TextButton(onClick = { onRetry() }) { Text(stringResource(R.string.search_retry)) }
        }
        // Without an interpretation, only the error part above is drawn.
        if (interp == null) return@Column
        // The place row appears whenever a resolved place name exists.
        interp.resolved?.place?.let { place ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The icon takes the colour passed in for results.
                FaIcon("f3c5", size = 14.dp, tint = color)
                // The gap separates the icon from the place name.
                Spacer(Modifier.width(8.dp))
                // Weight 1 takes the free width, which pushes the map button to the right end.
                Text(place, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
                // Read here so the button can check both coordinates.
                val lat = interp.resolved.lat
                val lng = interp.resolved.lng
                // The map button needs both coordinates.
                if (lat != null && lng != null) {
                    // Shows the place on the map, then closes the dialog.
                    TextButton(onClick = { onPlace(lat, lng); onClose() }) { Text(stringResource(R.string.search_place_view_map)) }
                }
            }
        }
        // Each option asks again as "field option unit", trimmed. For example, "radius 10 km", or
        // "radius 10" when there is no unit.
        interp.clarify?.let { clarify ->
            Text(stringResource(R.string.search_clarify_radius), fontWeight = FontWeight.SemiBold)
            // The option chips sit in one row.
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // One chip per option, labelled with the option and its unit.
                clarify.options.forEach { option ->
                    AssistChip(onClick = { onAsk("${clarify.field} $option ${clarify.unit ?: ""}".trim(), clarify.field) },
                        label = { Text("$option ${clarify.unit ?: ""}".trim()) })
                }
            }
        }
        // Chips here only display. Their click does nothing.
        interp.chips?.takeIf { it.isNotEmpty() }?.let { chips ->
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // A chip without a label shows empty text.
                chips.forEach { chip -> AssistChip(onClick = {}, label = { Text(chip.label ?: "") }) }
            }
        }
        // The summary block shows when either the summary or the activity count exists.
        if (interp.summary != null || interp.activityCount != null) NluSearchSummaryContent(interp)
        // Zones show only when the list is non-empty.
        if (!interp.zones.isNullOrEmpty()) NluSearchZonesContent(interp)
        // Each FAQ entry is its question followed by its answer.
        interp.faq?.forEach { faq ->
            Text(faq.question, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
            // The answer is drawn smaller, in a muted colour.
            Text(faq.answer, fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The action button needs both intent "action" and an action name. A tap passes the name
        // and the whole interpretation.
        if (interp.intent == "action" && interp.action != null) {
            TextButton(onClick = { onAction(interp.action, interp) }) {
                // The button shows the action's name.
                Text(interp.action)
            }
        }
        // Read once for the JSON-array check below.
        val results = interp.results
        // Results that are not a JSON array are not shown at all.
        if (results != null && results.isJsonArray) {
            // Elements that are not objects are dropped before anything is counted.
            val items = results.asJsonArray.filter { it.isJsonObject }.map { it.asJsonObject }
            // An array with no objects shows the no-results text.
            if (items.isEmpty()) {
                Text(stringResource(R.string.search_no_results), color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else if (interp.intent.contains("activit") || interp.intent.contains("hike")) {
                // A failed parse gives a null entry. HikeList leaves nulls out.
                val hikes = items.map { runCatching { Gson().fromJson(it, Hike::class.java) }.getOrNull() }
                // Only a hike with an id calls the handler.
                HikeList(hikes, { hike -> hike?.id?.let { onHike(it) } }, interp.summary)
            } else {
                // Every other intent draws one typed row per object.
                items.forEach { item -> ResultRow(item, color, onFriend, onTrace, onHike, onCommunity, onOuting, onFolder, onPlace, onClose) }
            }
        }
    }
}

/** One typed result; its "type" decides what a tap opens. */
@Composable
private fun ResultRow(
    item: JsonObject,
    color: Color,
    onFriend: (Any?, Any?) -> Any?,
    onTrace: (Any?) -> Any?,
    onHike: (Any?) -> Any?,
    onCommunity: (Any?, Any?) -> Any?,
    onOuting: (Any?) -> Any?,
    onFolder: (Any?) -> Any?,
    onPlace: (Any?, Any?) -> Any?,
    onClose: () -> Any?,
) {
    // Only JSON primitives are read. Missing keys, objects and arrays give null, and numbers come
    // back as text, so 42 becomes "42".
    fun str(key: String) = item.get(key)?.takeIf { it.isJsonPrimitive }?.asString
    // A non-numeric id becomes null. It is still passed on, and the dialog's adapters drop it.
    val id = str("id")?.toIntOrNull()
    // The name falls back through title and display_name, down to empty text.
    val name = str("name") ?: str("title") ?: str("display_name") ?: ""
    // A missing or non-numeric lat gives null, which rules out the place tap.
    val lat = str("lat")?.toDoubleOrNull()
    // Accepts "lng" or "lon".
    val lng = str("lng")?.toDoubleOrNull() ?: str("lon")?.toDoubleOrNull()
    Row(
        Modifier
            .fillMaxWidth()
            .clickable {
                // "type" wins over "kind". For a known type the tap does not close the dialog
                // here.
                when (str("type") ?: str("kind")) {
                    "user", "friend" -> onFriend(id, name)
                    "trace" -> onTrace(id)
                    "activity", "hike" -> onHike(id)
                    "community", "refuge" -> onCommunity(id, name)
                    "outing" -> onOuting(id)
                    "folder" -> onFolder(id)
                    else -> if (lat != null && lng != null) {
                        // Only untyped results with both coordinates open the map. They also close
                        // the dialog.
                        onPlace(lat, lng)
                        // Closes the dialog after the place is shown.
                        onClose()
                    }
                }
            }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A default icon code is used when the item has none.
        FaIcon(str("icon") ?: "f3c5", size = 14.dp, tint = color)
        // The gap separates the icon from the text.
        Spacer(Modifier.width(10.dp))
        // The text column takes the row's free width.
        Column(Modifier.weight(1f)) {
            // The name is cut to one line with an ellipsis.
            Text(name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 14.sp)
            (str("subtitle") ?: str("description"))?.let {
                // The subtitle falls back to description, and the line is left out when both are
                // missing.
                Text(it, maxLines = 1, overflow = TextOverflow.Ellipsis, fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
    // The divider is drawn after each row, the last one included.
    HorizontalDivider()
}

/** Activities found by the search, with the count and distance summary on top; a tap opens one. */
@Composable
fun HikeList(hikes: List<Hike?>, onSelect: (Hike?) -> Unit, summary: SearchSummary?) {
    // Entries are stacked 4 dp apart, with the summary line on top.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // String.format uses the default locale. For example, 12.345 prints as "12.3 km", or "12,3
        // km" under a comma-decimal locale.
        if (summary != null) {
            // The count comes from the string resource and the distance is added after it.
            Text(
                stringResource(R.string.search_stats_basis, summary.totalCount) +
                    " · " + String.format("%.1f km", summary.totalDistanceKm),
                fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Entries that failed to parse are skipped.
        hikes.filterNotNull().forEach { hike ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clickable { onSelect(hike) }
                    .padding(vertical = 8.dp),
            ) {
                // The name is cut to one line with an ellipsis.
                Text(hike.name, fontWeight = FontWeight.SemiBold, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Missing parts are left out. Elevation is cut to whole metres, so 845.9 shows as
                // "D+ 845 m".
                Text(
                    listOfNotNull(
                        hike.date,
                        hike.distance?.let { String.format("%.1f km", it) },
                        hike.elevation_gain?.let { "D+ ${it.toInt()} m" },
                    ).joinToString(" · "),
                    fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            // Each activity, the last one included, ends with a divider.
            HorizontalDivider()
        }
    }
}
