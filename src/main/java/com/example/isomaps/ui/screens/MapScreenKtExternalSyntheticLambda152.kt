/*
 * Runs one of five click actions, chosen by which public constructor was used. The actions are:
 * replaying an imported GPX track on the map, posting a comment, loading an emergency contact into
 * an edit form, and starting two service calls in coroutines. Each constructor places its
 * arguments into the same nine generic fields in an order specific to its kind. invoke casts them
 * back using that same order, so reading a field under the wrong kind fails. invoke writes the
 * caller's Compose states before any coroutine starts, and the launched work receives the same
 * state objects to update later.
 */
package com.example.isomaps.ui.screens

import android.content.Context

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.NavRouteLayerExternalSyntheticLambda1
import com.example.isomaps.viewmodel.SharesViewModelCreateShare2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.geometry.LatLng
import com.example.isomaps.model.Comment

// Shared Function0 bodies; each public constructor fixes the kind and the captured values.
class MapScreenKtExternalSyntheticLambda152 private constructor(
    val kind: Int,
    val subject: Any?,
    val scopeOrIndex: Any?,
    val primaryState: MutableState<*>,
    val secondaryState: MutableState<*>,
    val firstExtra: Any?,
    val secondExtra: Any?,
    val thirdExtra: Any?,
    val key: Int,
) : Function0<Unit> {

    /**
     * Kind 4: the service goes in subject, the visible state in primary and the result state in
     * secondary. Context, onDone and countState fill the three extras in that order.
     */
    constructor(
        key: Int,
        context: Context,
        visibleState: MutableState<*>,
        resultState: MutableState<*>,
        countState: MutableIntState,
        service: ApiService,
        onDone: Function0<*>,
        scope: CoroutineScope,
    ) : this(4, service, scope, visibleState, resultState, context, onDone, countState, key)

    /**
     * Kind 2: scopeOrIndex holds the index state, not a scope. The name and country states go in
     * primary and secondary; the phone, email and visible states go in the extras.
     */
    constructor(
        key: Int,
        contact: EmergencyContact,
        indexState: MutableIntState,
        nameState: MutableState<*>,
        countryState: MutableState<*>,
        phoneState: MutableState<*>,
        emailState: MutableState<*>,
        visibleState: MutableState<*>,
    ) : this(2, contact, indexState, nameState, countryState, phoneState, emailState, visibleState, key)

    /**
     * Kind 0: primary holds the map and secondary receives the payload. The two flag states and
     * the reset state fill the extras.
     */
    constructor(
        payload: GpxImportPayload,
        scope: CoroutineScope,
        mapState: MutableState<*>,
        payloadState: MutableState<*>,
        firstFlagState: MutableState<*>,
        secondFlagState: MutableState<*>,
        resetState: MutableState<*>,
        key: Int,
    ) : this(0, payload, scope, mapState, payloadState, firstFlagState, secondFlagState, resetState, key)

    /**
     * Kind 3: the busy and error states go in primary and secondary. The two result states take
     * the first two extras, and onDone goes last, in thirdExtra.
     */
    constructor(
        scope: CoroutineScope,
        busyState: MutableState<*>,
        errorState: MutableState<*>,
        service: ApiService,
        key: Int,
        onDone: Function0<*>,
        firstResultState: MutableState<*>,
        secondResultState: MutableState<*>,
    ) : this(3, service, scope, busyState, errorState, firstResultState, secondResultState, onDone, key)

    /**
     * Kind 1: the text and posting states go in primary and secondary. key is passed on to
     * postComment together with the trimmed text.
     */
    constructor(
        scope: CoroutineScope,
        textState: MutableState<*>,
        postingState: MutableState<*>,
        api: CommentsApi,
        key: Int,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
    ) : this(1, api, scope, textState, postingState, firstState, secondState, thirdState, key)

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // These casts are unchecked because of type erasure, so nothing is verified here. A wrong
        // value type fails only where a branch reads or uses the value.
        val primary = primaryState as MutableState<Any?>
        val secondary = secondaryState as MutableState<Any?>
        when (kind) {
            0 -> {
                val payload = subject as GpxImportPayload
                val scope = scopeOrIndex as CoroutineScope
                val firstFlag = firstExtra as MutableState<Any?>
                val secondFlag = secondExtra as MutableState<Any?>
                val resetState = thirdExtra as MutableState<Any?>
                (primary.value as MapLibreMap?)?.getStyle(NavRouteLayerExternalSyntheticLambda1(2))
                // The payload is published and the flags and reset state are cleared first, so the
                // replay launched below starts from false flags and a null reset value.
                secondary.value = payload
                firstFlag.value = false
                secondFlag.value = false
                resetState.value = null
                // Worked duration: a 27 km track gives 27 / 9 = 3, so 3000 ms. A 5 km track gives
                // about 0.56, raised to 2, so 2000 ms. A 90 km track gives 10, lowered to 6, so
                // 6000 ms.
                val coords = payload.coords
                // Duration in ms grows with the track distance, clamped to 2–6 seconds.
                val durationMs = ((payload.getDistanceKm() / 9.0).coerceIn(2.0, 6.0) * 1000.0).toLong()
                // The track is drawn little by little (key is its colour), then the panel shows.
                scope.launch {
                    MapScreenGpxReplay(coords.map { LatLng(it.lat, it.lon) }, key, durationMs, primaryState as MutableState<MapLibreMap>, firstFlag as MutableState<Boolean>).replay()
                }
            }
            1 -> {
                val scope = scopeOrIndex as CoroutineScope
                val api = subject as CommentsApi
                val firstState = firstExtra as MutableState<Any?>
                val secondState = secondExtra as MutableState<Any?>
                val thirdState = thirdExtra as MutableState<Any?>
                // The draft is trimmed, so an empty or whitespace-only draft posts nothing. The
                // cast expects the text state to hold a non-null String.
                val text = (primary.value as String).trim()
                if (text.isNotEmpty()) {
                    if (!(secondary.value as Boolean)) {
                        // The posting flag is set before the launch, so another tap while a post
                        // is running does nothing. postComment receives the same flag state.
                        secondary.value = true
                        scope.launch {
                            postComment(
                                api, key, text, scope, firstState as MutableState<Comment?>, primaryState as MutableState<String>,
                                secondState as MutableState<Int>, thirdState as MutableState<List<Comment>>, secondaryState as MutableState<Boolean>,
                            )
                        }
                    }
                }
            }
            2 -> {
                val contact = subject as EmergencyContact
                val indexState = scopeOrIndex as MutableIntState
                val phoneState = firstExtra as MutableState<Any?>
                val emailState = secondExtra as MutableState<Any?>
                val visibleState = thirdExtra as MutableState<Any?>
                // Stores key in the index state, then copies the contact's name into the form.
                indexState.intValue = key
                primary.value = contact.name
                // A null phone becomes an empty string. Having no plus prefix, it takes the
                // device-default branch and leaves the phone field empty.
                val phone = contact.phone ?: ""
                val trimmed = phone.trim()
                // Longest dial code that prefixes an international number.
                val match = if (trimmed.startsWith("+")) {
                    CountryCallingCode.all
                        .filter { trimmed.startsWith(it.dialCode) }
                        .maxByOrNull { it.dialCode.length }
                } else {
                    null
                }
                // If both +1 and +12 were prefixes of the number, +12 would win. Its entry goes to
                // the country state, and the rest of the number, trimmed, goes to the phone field.
                // Without a match the device default country is used and the phone is kept as
                // entered.
                if (match != null) {
                    secondary.value = match
                    phoneState.value = phone.removePrefix(match.dialCode).trim()
                } else {
                    secondary.value = Analytics.deviceDefault()
                    phoneState.value = phone
                }
                // The form is made visible only after every field has been filled.
                emailState.value = contact.email
                visibleState.value = true
            }
            3 -> {
                val scope = scopeOrIndex as CoroutineScope
                val service = subject as ApiService
                val onDone = thirdExtra as Function0<*>
                val firstResultState = firstExtra as MutableState<*>
                val secondResultState = secondExtra as MutableState<*>
                // Marks the call busy and clears any earlier error before the launch. The
                // coroutine receives both states back, to update when it finishes.
                primary.value = true
                secondary.value = null
                scope.launch(
                    block = OutingActionSheetsKtEditOutingDialogSetShared1(
                        false, service, key, onDone as Function0<Unit>, firstResultState as MutableState<String?>,
                        secondResultState as MutableState<Boolean>, secondaryState as MutableState<String?>, primaryState as MutableState<Boolean>
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            else -> {
                val scope = scopeOrIndex as CoroutineScope
                val service = subject as ApiService
                val context = firstExtra as Context
                val onDone = secondExtra as Function0<*>
                val countState = thirdExtra as MutableIntState
                // Sets the state passed as visibleState to false before starting the share call in
                // a coroutine.
                primary.value = false
                scope.launch(
                    block = SharesViewModelCreateShare2(service, key, context, onDone, countState, secondaryState, null, 3)
                        as suspend CoroutineScope.() -> Unit
                )
            }
        }
    }
}
