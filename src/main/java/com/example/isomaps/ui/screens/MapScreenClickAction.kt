/*
 * Runs one of five button handlers, chosen by classId: merging several hikes under a new name,
 * renaming a hike, saving a hike as a trace, exporting a hike as GPX, or saving an emergency
 * contact. Each public constructor fixes classId and packs its arguments into the same ten generic
 * slots of the private constructor. invoke() then casts those slots back to the types that
 * constructor put there. Compose states are written before any coroutine is launched, so dialogs
 * and menus close and loading flags rise at the moment of the click. The longer work then runs in
 * coroutines on the given scope.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import android.widget.Toast
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.Hike
import com.example.isomaps.model.HikePoint
import com.example.isomaps.model.MergeActivityRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.fieldreports.FieldReportFormReport
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.util.TelemetryClientEnqueueCoroutine
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Click actions of several screens sharing one class; classId selects the action.
@Suppress("UNCHECKED_CAST")
internal class MapScreenClickAction private constructor(
    private val classId: Int,
    private val scope: CoroutineScope,
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val firstValue: Any?,
    private val service: ApiService,
    private val secondValue: Any?,
    private val thirdValue: Any?,
    private val fourthValue: Any?
) : () -> Unit {

    /**
     * Merge action (classId 0): firstState is the hike list, secondState the name, thirdState the
     * dialog flag, firstValue the loading state and secondValue the context, while passedState and
     * secondPassedState go to thirdValue and fourthValue. The casts to MutableState<Any?> are
     * erased at runtime, so no type is checked here; a mismatch only shows up as a
     * ClassCastException when invoke() casts a value.
     */
    constructor(
        context: Context,
        listState: MutableState<*>,
        nameState: MutableState<*>,
        dialogState: MutableState<*>,
        loadingState: MutableState<*>,
        passedState: MutableState<*>,
        secondPassedState: MutableState<*>,
        service: ApiService,
        scope: CoroutineScope
    ) : this(
        0, scope, listState as MutableState<Any?>, nameState as MutableState<Any?>,
        dialogState as MutableState<Any?>, loadingState, service, context, passedState, secondPassedState
    )

    /**
     * Emergency contact action: classId 4 has no branch of its own, so it takes the else branch of
     * invoke(). countryState, nameState and detailState become the three states, contactsState
     * firstValue, editIndexState secondValue, sheetState thirdValue and phone fourthValue.
     */
    constructor(
        countryState: MutableState<*>,
        nameState: MutableState<*>,
        detailState: MutableState<*>,
        contactsState: MutableState<*>,
        sheetState: MutableState<*>,
        editIndexState: MutableIntState,
        service: ApiService,
        phone: String,
        scope: CoroutineScope
    ) : this(
        4, scope, countryState as MutableState<Any?>, nameState as MutableState<Any?>,
        detailState as MutableState<Any?>, contactsState, service, editIndexState, sheetState, phone
    )

    /**
     * GPX export action (classId 3): menuState, loadingState and passedState fill the three
     * states, and hike, context, list and launcher fill the four value slots in that order.
     */
    constructor(
        hike: Hike,
        list: List<*>,
        context: Context,
        scope: CoroutineScope,
        menuState: MutableState<*>,
        loadingState: MutableState<*>,
        service: ApiService,
        launcher: ManagedActivityResultLauncher<*, *>,
        passedState: MutableState<*>
    ) : this(
        3, scope, menuState as MutableState<Any?>, loadingState as MutableState<Any?>,
        passedState as MutableState<Any?>, hike, service, context, list, launcher
    )

    /**
     * Rename action (classId 1): the edited name, the original name and the dialog flag are the
     * three states, and editState, context, savingState and hike are the value slots.
     */
    constructor(
        scope: CoroutineScope,
        nameState: MutableState<*>,
        originalNameState: MutableState<*>,
        dialogState: MutableState<*>,
        editState: MutableState<*>,
        savingState: MutableState<*>,
        service: ApiService,
        hike: Hike,
        context: Context
    ) : this(
        1, scope, nameState as MutableState<Any?>, originalNameState as MutableState<Any?>,
        dialogState as MutableState<Any?>, editState, service, context, savingState, hike
    )

    /**
     * Save-as-trace action (classId 2): menuState, loadingState and passedState are the three
     * states, and secondPassedState, context, hike and list are the value slots, so firstValue
     * here holds a state rather than a hike.
     */
    constructor(
        scope: CoroutineScope,
        menuState: MutableState<*>,
        loadingState: MutableState<*>,
        hike: Hike,
        service: ApiService,
        list: List<*>,
        context: Context,
        passedState: MutableState<*>,
        secondPassedState: MutableState<*>
    ) : this(
        2, scope, menuState as MutableState<Any?>, loadingState as MutableState<Any?>,
        passedState as MutableState<Any?>, secondPassedState, service, context, hike, list
    )

    /**
     * Each branch casts its slots back by its constructor's mapping. Because every state parameter
     * is MutableState<*>, passing two of them in swapped order still compiles and only fails when
     * a value is cast, for example a Boolean read as a String.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                val loadingState = firstValue as MutableState<Any?>
                val context = secondValue as Context
                // A null list is allowed and simply skips the merge; the name is trimmed, so a
                // name of only spaces counts as empty.
                val hikes = firstState.value as List<*>?; val query = (secondState.value as String).trim()
                // The dialog closes on every click, whether or not a merge starts.
                thirdState.value = false
                // Merging needs at least two hikes and a non-blank name; with one hike or an empty
                // name, only the dialog closes.
                if (hikes != null && hikes.size > 1 && query.isNotEmpty()) {
                    loadingState.value = true
                    // Its coroutine (GearScreenKtGearScreenCoroutine) is nowhere in the tree: the hikes
                    // go to the merge endpoint under the name, and loading falls once it answers.
                    scope.launch {
                        try {
                            // mapNotNull drops hikes without an id, so two hikes with ids 5 and
                            // null send only [5]. Each element is cast to Hike, and anything else
                            // throws inside the try and ends as a toast.
                            val response = service.hikeApi.mergeActivities(MergeActivityRequest(hikes.mapNotNull { (it as Hike).id }, query))
                            // A refusal is reported like a failed request.
                            if (response.body()?.success != true) error(response.body()?.message ?: "Error ${response.code()}")
                        } catch (e: Exception) {
                            // A reply with no body and code 500 toasts "Error 500", and a body
                            // whose success is false toasts its message.
                            Toast.makeText(context, e.localizedMessage ?: e.toString(), Toast.LENGTH_SHORT).show()
                        } finally {
                            // Loading is cleared after success, refusal or exception alike.
                            loadingState.value = false
                        }
                    }
                }
            }
            1 -> {
                val editState = firstValue as MutableState<Any?>
                val savingState = thirdValue as MutableState<Any?>
                val hike = fourthValue as Hike
                val context = secondValue as Context
                // The trimmed name is compared with the original, so adding only spaces to "Ridge"
                // counts as unchanged and closes the dialog and edit mode without any request.
                val name = (firstState.value as String).trim()
                if (name == secondState.value as String?) {
                    thirdState.value = false
                    editState.value = false
                } else {
                    // The rename of the first commit that takes these states: the original name takes
                    // the new one and the dialog closes on success; saving falls at the end.
                    val id = hike.id
                    // With a null id, neither the saving flag nor a request starts, and the dialog
                    // and edit states stay as they are.
                    if (id != null) savingState.value = true
                    if (id != null) scope.launch {
                        // Saving is raised before the launch, so it shows at once; the states are
                        // cast to their concrete types to match renameTrace's parameters.
                        renameTrace(
                            service, id, name, null, {}, context, savingState as MutableState<Boolean>,
                            secondState as MutableState<String>, thirdState as MutableState<Boolean>
                        )
                    }
                }
            }
            2 -> {
                val hike = thirdValue as Hike
                val list = fourthValue as List<*>
                val context = secondValue as Context
                // The menu closes and loading rises before the coroutine starts. The same loading
                // state goes to saveAsTrace, with passedState as a String state and firstValue as
                // an Int? state.
                firstState.value = false
                secondState.value = true
                scope.launch {
                    saveAsTrace(
                        service, hike, list as List<HikePoint>, context, thirdState as MutableState<String>,
                        firstValue as MutableState<Int?>, secondState as MutableState<Boolean>
                    )
                }
            }
            3 -> {
                val hike = firstValue as Hike
                val list = thirdValue as List<*>
                val context = secondValue as Context
                val launcher = fourthValue as ManagedActivityResultLauncher<*, *>
                firstState.value = false
                // A hike without an id only closes the menu, with no toast and no request.
                val id = hike.id
                if (id != null) {
                    // With fewer than two entries in list, no request starts and a short toast of
                    // gpx_route_unavailable shows instead.
                    if (list.size < 2) {
                        Toast.makeText(context, context.getString(R.string.gpx_route_unavailable), Toast.LENGTH_SHORT).show()
                    } else {
                        // Loading is raised only on the path that launches the export, and that
                        // same state goes to GpxExporter; the launcher is cast to take a String
                        // input for it.
                        secondState.value = true
                        scope.launch {
                            GpxExporter(
                                service, id, list as List<HikePoint>, context, hike,
                                launcher as ManagedActivityResultLauncher<String, *>,
                                thirdState as MutableState<String>, secondState as MutableState<Boolean>
                            ).exportHikeGeometry()
                        }
                    }
                }
            }
            else -> {
                val phone = fourthValue as String
                val contactsState = firstValue as MutableState<Any?>
                val editIndexState = secondValue as MutableIntState
                val sheetState = thirdValue as MutableState<Any?>
                // The dial code and the local number are joined as strings: "+1" and "5550100"
                // give "+15550100". The number is null only when both parts are empty.
                val number = (firstState.value as CountryCallingCode).dialCode + phone
                // secondState and thirdState are trimmed and passed by position, followed by the
                // number or null.
                val contact = EmergencyContact(
                    (secondState.value as String).trim(),
                    (thirdState.value as String).trim(),
                    if (number.isEmpty()) null else number
                )
                // A copy is edited and then assigned, so the state receives a new list rather than
                // the old one changed in place.
                val contacts = (contactsState.value as List<*>).toMutableList()
                // A non-negative index edits an existing contact, otherwise the contact is appended
                if (editIndexState.intValue >= 0) {
                    // set() expects an index within the copied list; index 2 replaces the third
                    // contact.
                    contacts[editIndexState.intValue] = contact
                } else {
                    contacts.add(contact)
                }
                // The state is updated before the save coroutine starts, so the list on screen
                // changes whatever the save does afterwards.
                contactsState.value = contacts
                // A second copy, as an ArrayList, goes to FieldReportFormReport, so later edits to
                // contacts don't reach it.
                scope.launch { FieldReportFormReport(service, ArrayList(contacts), 1).run() }
                // The telemetry event is launched on TelemetryClient's own scope, not the screen's
                // scope, and is enqueued on every save, whether editing or adding.
                TelemetryClient.scope.launch(
                    block = TelemetryClientEnqueueCoroutine("emergency.contactSaved", emptyMap(), null)
                )
                // The sheet closes last, after the list update and both launches.
                sheetState.value = false
            }
        }
    }
}
