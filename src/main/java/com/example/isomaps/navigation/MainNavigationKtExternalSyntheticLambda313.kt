/*
 * Runs one of ten screen handlers as a single no-argument function, picked by an integer fixed at
 * construction: reloading a trace, closing or commenting on a field report, changing a session
 * type, assigning gear, applying a picked date, submitting a Uri with form values, finishing a
 * dashboard widget drag, saving a profile, or switching the weather city after a swipe. Each
 * constructor packs its arguments into six untyped slots plus one MutableState and sets the
 * selector. invoke then casts the slots back to the types that selector's constructor stored, so a
 * constructor and its branch must be changed together. Network branches set a flag synchronously,
 * then launch the request in the given scope.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.graphics.Bitmap
import android.widget.Toast
import android.net.Uri
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.isomaps.model.Hike
import com.example.isomaps.model.SessionType
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportDto
import com.example.isomaps.util.Analytics
import com.example.isomaps.viewmodel.DashboardUiState
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.WeatherViewModel
import com.example.isomaps.widget.model.FavoriteCity
import com.example.isomaps.viewmodel.activitySessionUpdate
import com.example.isomaps.viewmodel.editProfileSave
import com.example.isomaps.viewmodel.fieldReportClose
import com.example.isomaps.viewmodel.traceReload
import com.isomaps.R
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Handlers of several screens; [kind] selects which one [invoke] runs.
 */
@Suppress("UNCHECKED_CAST")
@OptIn(ExperimentalMaterial3Api::class)
class MainNavigationKtExternalSyntheticLambda313 : Function0<Unit> {
    /**
     * Chooses the branch in invoke. Values 0 to 8 have their own branches, and any other value,
     * such as the 9 set by the swipe constructor, falls to the else branch.
     */
    val kind: Int
    /**
     * The untyped slots first to sixth mean something different for each kind. Reading a slot
     * under the wrong kind fails its cast with a ClassCastException.
     */
    val first: Any?
    val state: MutableState<Any?>
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: Any?
    val sixth: Any?

    constructor(
        scope: PointerInputScope, ref: Ref.FloatRef, model: WeatherViewModel, state: MutableState<*>,
        state1: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>
    ) {
        // A selector of 9 has no numbered branch, so this object runs the swipe handler in the
        // else branch.
        kind = 9
        first = scope
        second = ref
        third = model
        this.state = state as MutableState<Any?>
        fourth = state1
        fifth = state2
        sixth = state3
    }

    override fun invoke() {
        when (kind) {
            0 -> {
                val id = first as Int?
                val scope = second as CoroutineScope
                val context = third as Context
                val service = fourth as ApiService
                val hike = fifth as Hike
                val model = sixth as SharedHikeViewModel
                // A null id launches nothing and leaves every state untouched.
                if (id != null) {
                    scope.launch {
                        traceReload(service, id, context, state as MutableState<Hike?>, hike, model)
                    }
                }
            }
            1 -> {
                val scope = second as CoroutineScope
                val context = third as Context
                // Slot order differs from the constructor's parameter order: the first function
                // parameter lands in first and the second in fifth.
                val onClosed = first as () -> Unit
                val onFinished = fifth as () -> Unit
                val service = fourth as ApiService
                val dto = sixth as FieldReportDto
                val loadingState = state
                // The flag is set before the coroutine starts, so the UI sees it at once;
                // fieldReportClose receives the same state object.
                loadingState.value = true
                scope.launch {
                    fieldReportClose(service, dto, context, onClosed, onFinished, loadingState as MutableState<Boolean>)
                }
            }
            2 -> {
                val scope = second as CoroutineScope
                val loadingState = first as MutableState<Any?>
                val function = third as () -> Unit
                val service = fourth as ApiService
                val dto = fifth as FieldReportDto
                val resultState = sixth as MutableState<Any?>
                val textState = state
                // Surrounding whitespace is dropped before posting, so "  hi " posts "hi" and a
                // blank draft sends nothing and leaves the loading flag alone.
                val text = (textState.value as String).trim()
                if (text.isNotEmpty()) {
                    loadingState.value = true
                    scope.launch {
                        // The comment is posted; the draft is cleared only after the server accepts it
                        runCatching { service.commentFieldReport(dto.uuid, text) }.onSuccess { updated ->
                            resultState.value = updated
                            textState.value = ""
                            // The callback runs only on success; a failed post keeps the draft
                            // text.
                            function()
                        }
                        // runCatching swallows any failure, so the loading flag is cleared on both
                        // success and failure.
                        loadingState.value = false
                    }
                }
            }
            3 -> {
                val type = first as SessionType
                val scope = second as CoroutineScope
                val sessionTypeState = sixth as MutableState<Any?>
                val service = fourth as ApiService
                val hike = fifth as Hike
                val context = third as Context
                // The flag is cleared even when the chosen type equals the current one.
                state.value = false
                // Choosing the already-selected type sends no request.
                if (type != sessionTypeState.value as SessionType?) {
                    // The old value is captured before it is overwritten so it can be passed
                    // along. A null previous value is replaced by SessionType.fromApi(null).
                    val previous = sessionTypeState.value as SessionType?
                    sessionTypeState.value = type
                    scope.launch {
                        activitySessionUpdate(
                            context, type, previous ?: SessionType.fromApi(null), service, hike,
                            sessionTypeState as MutableState<SessionType>
                        )
                    }
                }
            }
            4 -> {
                val gear = first as UserGear
                val scope = second as CoroutineScope
                val service = fourth as ApiService
                val hike = fifth as Hike
                val context = third as Context
                val resultState = sixth as MutableState<Any?>
                val gearId = gear.id
                // The flag is cleared before the request, whatever its outcome.
                state.value = false
                scope.launch {
                    // The gear is assigned to the activity; the selection follows the server's answer
                    try {
                        // A hike without an id ends the coroutine here: no request is made, no
                        // toast is shown and the selection is unchanged.
                        val resp = service.gearApi.assignGearToActivity(
                            hike.id ?: return@launch,
                            JsonObject(mapOf("gear_id" to JsonPrimitive(gearId)))
                        )
                        if (resp.isSuccessful) {
                            // The server's gearId is preferred; if the body or its gearId is null,
                            // the requested id is used instead.
                            resultState.value = resp.body()?.gearId ?: gearId
                        } else {
                            Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        // A thrown exception shows the same toast as a non-successful response,
                        // and the selection stays as it was.
                        Toast.makeText(context, context.getString(R.string.gear_save_error), Toast.LENGTH_SHORT).show()
                    }
                }
            }
            5 -> {
                val datePickerState = first as DatePickerState
                val timeState = second as MutableState<Any?>
                val state2 = third as MutableState<Any?>
                val state3 = fourth as MutableState<Any?>
                val state4 = fifth as MutableState<Any?>
                val state5 = sixth as MutableState<Any?>
                val selectedDateMillis = datePickerState.selectedDateMillis
                // The raw picker value is stored even when it is null.
                state.value = selectedDateMillis
                if (selectedDateMillis != null) {
                    // Picked date (UTC) with the current time of day, never later than now.
                    timeState.value = Math.min(
                        Instant.ofEpochMilli(selectedDateMillis)
                            .atZone(ZoneOffset.UTC).toLocalDate()
                            .atTime(
                                Instant.ofEpochMilli((timeState.value as Number).toLong())
                                    .atZone(ZoneId.systemDefault()).toLocalTime()
                            ).atZone(ZoneId.systemDefault())
                            .toInstant().toEpochMilli(),
                        System.currentTimeMillis()
                    )
                    // These two flags change only when a date was actually picked.
                    state2.value = true
                    state3.value = false
                }
                // These two flags are set whether or not a date was picked.
                state4.value = false
                state5.value = true
            }
            6 -> {
                val function = first as (Uri, String?, String, String?, Double, Double) -> Unit
                val state1 = second as MutableState<Any?>
                val dateState = third as MutableState<Any?>
                val state3 = fourth as MutableState<Any?>
                val state4 = fifth as MutableState<Any?>
                val state5 = sixth as MutableState<Any?>
                // Without a Uri in the main state nothing is submitted.
                val uri = state.value as Uri?
                if (uri != null) {
                    val value1 = state1.value as String?
                    val date = (dateState.value as LocalDate).toString()
                    // Arguments go in this order: the Uri, the nullable string from second, the
                    // date string, the nullable string from fourth, then the numbers in fifth and
                    // sixth widened to Double.
                    function(
                        uri, value1, date, state3.value as String?,
                        (state4.value as Number).toDouble(), (state5.value as Number).toDouble()
                    )
                }
            }
            7 -> {
                val model = first as DashboardViewModel
                val store = model.store
                val uiState = model._uiState
                val feedback = second as HapticFeedback
                val removeState = third as MutableState<Any?>
                val targetIdState = fourth as MutableState<Any?>
                val uiStateHolder = fifth as MutableState<Any?>
                val offsetState = sixth as MutableState<Any?>
                // With no dragged id the branch only runs the reset at the end.
                val draggedId = state.value as String?
                if (draggedId != null) {
                    // The drop-to-remove case takes priority over reordering.
                    if (removeState.value as Boolean) {
                        // The dragged widget is removed and the rest get their fourth field
                        // renumbered from 0. For example, a, b, c with b removed become a with 0
                        // and c with 1.
                        uiState.update { current ->
                            val list = current.widgets.filter { it.id != draggedId }
                                .mapIndexed { index, item ->
                                    item.copy(item.component1(), item.component2(), item.component3(), index)
                                }
                            store.saveWidgets(ArrayList(list))
                            current.copy(list)
                        }
                        Analytics.send("dashboard.customized", emptyMap())
                        // Haptic feedback is given only on removal, not on reordering.
                        feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    } else if (targetIdState.value as String? != null) {
                        // Positions come from the snapshot in uiStateHolder, not from the flow, so
                        // the reordered list is built from that snapshot.
                        val widgets = (uiStateHolder.value as DashboardUiState).widgets
                        val from = widgets.indexOfFirst { it.id == draggedId }
                        val to = widgets.indexOfFirst { it.id == targetIdState.value as String? }
                        // A missing id gives -1, and dropping onto itself is a no-op. In either
                        // case nothing is saved or sent.
                        if (from >= 0 && to >= 0 && from != to) {
                            val reordered = widgets.toMutableList()
                            // The dragged item takes the target's index and the others shift. For
                            // example, [a,b,c,d] with a dropped on c: removing a gives [b,c,d],
                            // and inserting at 2 gives [b,c,a,d].
                            reordered.add(to, reordered.removeAt(from))
                            uiState.update { current ->
                                val list = reordered.mapIndexed { index, item ->
                                    item.copy(item.component1(), item.component2(), item.component3(), index)
                                }
                                store.saveWidgets(ArrayList(list))
                                current.copy(list)
                            }
                            Analytics.send("dashboard.customized", emptyMap())
                        }
                    }
                }
                // The drag state is reset every time, including when nothing changed.
                state.value = null
                offsetState.value = Offset.Zero
                removeState.value = false
                targetIdState.value = null
            }
            8 -> {
                val scope = second as CoroutineScope
                val model = first as ProfileViewModel
                val onDone = third as () -> Unit
                val nameState = fourth as MutableState<Any?>
                val bioState = fifth as MutableState<Any?>
                val photoState = sixth as MutableState<Any?>
                val loadingState = state
                // The flag is raised before the launch; editProfileSave receives the same state
                // object.
                loadingState.value = true
                scope.launch {
                    editProfileSave(
                        model, nameState as MutableState<String>, bioState as MutableState<String>,
                        photoState as MutableState<Bitmap?>, loadingState as MutableState<Boolean>, onDone
                    )
                }
            }
            else -> {
                val pointerScope = first as PointerInputScope
                val ref = second as Ref.FloatRef
                val model = third as WeatherViewModel
                val latState = fourth as MutableState<Any?>
                val lonState = fifth as MutableState<Any?>
                val weatherState = sixth as MutableState<Any?>
                // Minimum horizontal swipe distance before switching city.
                val threshold = pointerScope.density * 80.0f
                // Nothing switches when the list is empty or the distance in ref is within the
                // threshold. For example, at density 2.5 the distance must exceed 200 px.
                if ((state.value as List<FavoriteCity>).isNotEmpty() && abs(ref.element) > threshold) {
                    // The current city is the first one whose latitude and longitude both lie
                    // within 0.005 of the shown position. If none matches, the result is -1.
                    val current = (state.value as List<FavoriteCity>).indexOfFirst { city ->
                        abs(city.lat - (latState.value as Number).toDouble()) < 0.005 &&
                            abs(city.lon - (lonState.value as Number).toDouble()) < 0.005
                    }
                    // A positive distance moves to the previous city and a negative one to the
                    // next, wrapping at both ends. With 3 cities, current 0 or -1 going back gives
                    // 2, and current 2 or -1 going forward gives 0.
                    val next = if (ref.element > 0.0f) {
                        if (current <= 0) (state.value as List<FavoriteCity>).size - 1 else current - 1
                    } else {
                        if (current >= 0 && current < (state.value as List<FavoriteCity>).size - 1) current + 1 else 0
                    }
                    val city = (state.value as List<FavoriteCity>)[next]
                    latState.value = city.lat
                    lonState.value = city.lon
                    // The old weather is cleared before fetching, so stale data for the previous
                    // city is not shown.
                    weatherState.value = null
                    model.fetchWeather(city.lat, city.lon)
                }
                // The distance is reset after every call, whether or not the city changed.
                ref.element = 0.0f
            }
        }
    }

    /**
     * Builds the submit handler, which reads the Uri from state and the form values from the other
     * slots.
     */
    constructor(
        state: MutableState<*>, function: Function6<*, *, *, *, *, *, *>, state1: MutableState<*>,
        state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, state5: MutableState<*>
    ) {
        kind = 6
        this.state = state as MutableState<Any?>
        first = function
        second = state1
        third = state2
        fourth = state3
        fifth = state4
        sixth = state5
    }

    /**
     * Builds the date handler; the slot order here must match the reads in branch 5.
     */
    constructor(
        datePickerState: DatePickerState, state: MutableState<*>, state1: MutableState<*>,
        state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, state5: MutableState<*>
    ) {
        kind = 5
        first = datePickerState
        this.state = state as MutableState<Any?>
        second = state1
        third = state2
        fourth = state3
        fifth = state4
        sixth = state5
    }

    /**
     * Arguments are stored out of parameter order so the slots match what branch 3 reads.
     */
    constructor(
        type: SessionType, scope: CoroutineScope, state: MutableState<*>,
        state1: MutableState<*>, service: ApiService, hike: Hike, context: Context
    ) {
        kind = 3
        first = type
        second = scope
        this.state = state as MutableState<Any?>
        sixth = state1
        fourth = service
        fifth = hike
        third = context
    }

    /**
     * Builds the gear handler; state is the flag that branch 4 clears and state1 receives the
     * assigned gear id.
     */
    constructor(
        gear: UserGear, scope: CoroutineScope, state: MutableState<*>,
        service: ApiService, hike: Hike, context: Context, state1: MutableState<*>
    ) {
        kind = 4
        first = gear
        second = scope
        this.state = state as MutableState<Any?>
        fourth = service
        fifth = hike
        third = context
        sixth = state1
    }

    /**
     * Builds the drag-end handler; state holds the dragged widget id.
     */
    constructor(
        model: DashboardViewModel, feedback: HapticFeedback,
        state: MutableState<*>, state1: MutableState<*>, state2: MutableState<*>, state3: MutableState<*>,
        state4: MutableState<*>
    ) {
        kind = 7
        first = model
        second = feedback
        this.state = state as MutableState<Any?>
        third = state1
        fourth = state2
        fifth = state3
        sixth = state4
    }

    /**
     * Builds the trace reload handler; the Hike-typed state is passed to traceReload.
     */
    constructor(
        id: Int?, scope: CoroutineScope, context: Context,
        service: ApiService, hike: Hike, model: SharedHikeViewModel, state: MutableState<*>
    ) {
        kind = 0
        first = id
        second = scope
        third = context
        fourth = service
        fifth = hike
        sixth = model
        this.state = state as MutableState<Any?>
    }

    /**
     * Builds the field report close handler; state is the loading flag raised before the request.
     */
    constructor(
        scope: CoroutineScope, state: MutableState<*>, context: Context,
        function: () -> Unit, function1: () -> Unit, service: ApiService, dto: FieldReportDto
    ) {
        kind = 1
        second = scope
        this.state = state as MutableState<Any?>
        third = context
        first = function
        fifth = function1
        fourth = service
        sixth = dto
    }

    /**
     * Takes the selector as a parameter and is the only constructor that can produce kinds 2 and
     * 8. For kind 2, value must be the loading state, value1 the ApiService, value2 the
     * FieldReportDto and state the draft text. For kind 8, value must be the ProfileViewModel and
     * value1, value2 and state1 the name, bio and photo states.
     */
    constructor(
        scope: CoroutineScope, state: MutableState<*>, value: Any?,
        function: () -> Unit, value1: Any?, value2: Any?, state1: MutableState<*>, kind: Int
    ) {
        this.kind = kind
        second = scope
        this.state = state as MutableState<Any?>
        first = value
        third = function
        fourth = value1
        fifth = value2
        sixth = state1
    }
}
