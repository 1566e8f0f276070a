/*
 * Instances act as two-argument functions whose behaviour is chosen by classId. With classId 0
 * they run SettingsScreen again with the arguments they hold, taking a Composer and change flags.
 * With classId 1 they take a search keyword and its SearchInterpretation and turn them into a
 * navigation, a PendingMapNavigation request, a coroutine, a toast or a share intent. The fields
 * are shared slots whose meaning depends on classId: each constructor fills them in a fixed order,
 * and invoke casts them back in that same order. Map requests are always written to
 * PendingMapNavigation before the navigate call that follows them.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.navigation.BottomNavItem
import com.example.isomaps.network.ApiService
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.model.FavoriteCity
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

// classId 0: anropar SettingsScreen på nytt; övriga classId: hanterar ett sökkommando (nyckelord + tolkning).
class SettingsScreenKtExternalSyntheticLambda14 private constructor(
    val classId: Int,
    val viewModelOrNav: Any?, val offlineModelOrContext: Any?, val action: Any?, val actionOrScope: Any?,
    val actionOrHandler: Any?, val actionOrLat: Any?, val actionOrLng: Any?, val actionOrSosSending: Any?,
    val actionOrApi: Any?, val actionOrFirstSosState: Any?, val actionOrSecondSosState: Any?, val uriOrFourthSosState: Any?,
    val flag: Boolean, val actionOrThirdSosState: Any?
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds a classId 1 (search command) instance. Note the slot order: fourthSosState goes into
     * uriOrFourthSosState and thirdSosState into the last slot, actionOrThirdSosState. The casts
     * in invoke depend on this order.
     */
    constructor(
        navController: NavHostController, flag: Boolean, peakAction: Function0<*>,
        context: Context, scope: CoroutineScope, pendingSave: Function2<*, *, *>,
        myLat: MutableState<*>, myLng: MutableState<*>, sosLoading: MutableState<*>, apiService: ApiService,
        firstSosState: MutableState<*>, secondSosState: MutableState<*>,
        thirdSosState: MutableState<*>, fourthSosState: MutableState<*>,
    ) : this(
        1, navController, context, peakAction, scope,
        pendingSave, myLat, myLng, sosLoading,
        apiService, firstSosState, secondSosState, fourthSosState,
        flag, thirdSosState,
    )

    /**
     * Builds a classId 0 (screen restart) instance. The first nine callbacks fill action through
     * actionOrSecondSosState in order, the uri goes into uriOrFourthSosState and tenthCallback
     * goes into the last slot. settingsScreenRestart reads the slots back in exactly this order.
     */
    constructor(
        viewModel: SettingsViewModel, offlineViewModel: OfflineMapViewModel,
        firstCallback: Function0<*>, secondCallback: Function0<*>, thirdCallback: Function0<*>,
        fourthCallback: Function0<*>, fifthCallback: Function0<*>, sixthCallback: Function0<*>,
        seventhCallback: Function0<*>, eighthCallback: Function0<*>, ninthCallback: Function0<*>,
        uri: Uri?, flag: Boolean, tenthCallback: Function0<*>, flags: Int,
    ) : this(
        0, viewModel, offlineViewModel, firstCallback, secondCallback,
        thirdCallback, fourthCallback, fifthCallback, sixthCallback,
        seventhCallback, eighthCallback, ninthCallback, uri,
        flag, tenthCallback,
    )

    /**
     * The meaning of p1 and p2 depends on classId, and both branches return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The primary constructor is private, so the two secondary constructors are the only way
        // to build an instance, and classId is either 0 or 1.
        when (classId) {
            0 -> {
                // p1 is the composer and p2 the change flags; the composable body is run through
                // a composable lambda (cast unchecked: a composable lambda reports arity 2).
                castContent<Function3<Any?, Composer, Int, Unit>>(settingsScreenRestart).invoke(this, p1 as Composer, p2 as Int)
            }
            else -> {
                // These casts follow the slot order set by the classId 1 constructor. A slot
                // filled with another type would throw ClassCastException here, before any keyword
                // is handled.
                val navController = viewModelOrNav as NavHostController
                val context = offlineModelOrContext as Context
                val scope = actionOrScope as CoroutineScope
                // The function type is erased at runtime, so this cast only checks that the value
                // is a Function2. Wrong parameter types would fail later, when the function is
                // called.
                val pendingSave = actionOrHandler as (Double, Double) -> Unit

                val myLat = actionOrLat as MutableState<Double?>
                val myLng = actionOrLng as MutableState<Double?>
                val sosLoading = actionOrSosSending as MutableState<Boolean>
                val apiService = actionOrApi as ApiService
                // Mapping from constructor slots: secondSosState becomes the offline string,
                // firstSosState the location-services string, fourthSosState the tutorial step and
                // thirdSosState the auth string.
                val searchTimeoutOfflineToastStr = actionOrSecondSosState as MutableState<Any?>
                val searchTimeoutLocServicesToastStr = actionOrFirstSosState as MutableState<Any?>
                val searchTutorialStepStr = uriOrFourthSosState as MutableState<Any?>
                val searchTimeoutAuthToastStr = actionOrThirdSosState as MutableState<Any?>

                val kw = p1 as String
                val interpretation = p2 as SearchInterpretation

                // Keywords not listed below fall through to the else branch, which shows the
                // "command soon" toast.
                when (kw) {
                    "connect_service" -> navController.navigate("connectedApps") { launchSingleTop = true }
                    "start_activity" -> navController.navigate("start") { launchSingleTop = true }
                    "open_goals" -> navController.navigate("goals") { launchSingleTop = true }
                    "open_layers" -> {
                        // The flag is set before navigating, so it is already in place once the
                        // Home route is pushed.
                        PendingMapNavigation.pendingOpenLayers = true
                        navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                    }
                    "send_sos" -> {
                        // sosLoading is set to true synchronously, before launch, so a second
                        // command arriving before the coroutine starts is ignored. This branch
                        // never clears it; the state is passed on to sendSos.
                        if (!sosLoading.value) {
                            sosLoading.value = true
                            scope.launch {
                                sendSos(apiService, searchTimeoutLocServicesToastStr, searchTimeoutOfflineToastStr, searchTimeoutAuthToastStr, searchTutorialStepStr, sosLoading)
                            }
                        }
                    }
                    "share_activity", "export_activity", "delete_activity" -> {
                        // All three keywords only open the activity's detail route; nothing is
                        // shared, exported or deleted here. If activityId is null, nothing happens
                        // and no toast is shown.
                        val aid = interpretation.activityId
                        if (aid != null) {
                            // Example: activityType "trace" with id "42" gives "traceDetail/42".
                            // Any other type, null included, gives "activity/42".
                            val prefix = if (interpretation.activityType == "trace") "traceDetail/" else "activity/"
                            navController.navigate(prefix + aid) { launchSingleTop = true }
                        }
                    }
                    "flyover" -> {
                        val activityId = interpretation.activityId
                        // Both checks must pass. A missing id or any status other than "ok" shows
                        // the no-results toast instead.
                        if (activityId != null && interpretation.status == "ok") {
                            scope.launch { startFlyover(interpretation, apiService, activityId, context) }
                        } else {
                            Toast.makeText(context, context.getString(R.string.search_no_results), Toast.LENGTH_SHORT).show()
                        }
                    }
                    "download_offline" -> {
                        // The coordinates are optional here. Offline mode is requested and the
                        // Home route opened even when no place was resolved.
                        val rLat = interpretation.resolved?.lat
                        val rLng = interpretation.resolved?.lng
                        if (rLat != null && rLng != null) {
                            PendingMapNavigation.set(rLat, rLng, null)
                        }
                        PendingMapNavigation.pendingOfflineMode = true
                        // A null radiusKm writes null and so clears any radius left by an earlier
                        // command. A radiusKm of 5 is stored as 5.0.
                        PendingMapNavigation.pendingOfflineRadiusKm = interpretation.radiusKm?.toDouble()
                        navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                    }
                    "show_layer" -> {
                        val topic = interpretation.layerTopic
                        // A null topic skips the whole branch, navigation included. A null opacity
                        // is stored as null and replaces any earlier value.
                        if (topic != null) {
                            val pct = interpretation.opacityPct
                            PendingMapNavigation.pendingShowLayer = topic
                            PendingMapNavigation.pendingShowLayerOpacity = pct?.toDouble()
                            val lat = interpretation.resolved?.lat
                            val lng = interpretation.resolved?.lng
                            if (lat != null && lng != null) PendingMapNavigation.set(lat, lng, null)
                            navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                        }
                    }
                    "show_tides" -> {
                        val lat = interpretation.resolved?.lat
                        val lng = interpretation.resolved?.lng
                        // Only calls pendingSave, and only when both coordinates are known. This
                        // branch never navigates.
                        if (lat != null && lng != null) pendingSave(lat, lng)
                    }
                    "magic_loop" -> {
                        val lat = interpretation.resolved?.lat
                        val lng = interpretation.resolved?.lng
                        if (lat != null && lng != null) {
                            // Defaults: a distance of 10.0 when none is given, and the loop
                            // activity "trail". elevationGainM, preferForest and avoidUrban pass
                            // through unchanged.
                            PendingMapNavigation.pendingMagicLoop =
                                PendingMapNavigation.MagicLoopReq(
                                    lat,
                                    lng,
                                    interpretation.distanceKm ?: 10.0,
                                    interpretation.elevationGainM,
                                    interpretation.loopActivity ?: "trail",
                                    interpretation.preferForest,
                                    interpretation.avoidUrban,
                                )
                        }
                        // This runs even when no loop request was stored because the coordinates
                        // were missing. Unlike most branches, it does not set launchSingleTop.
                        navController.navigate("trace_gpx")
                    }
                    "open_chat_list" -> navController.navigate("chat") { popUpTo("settings") { inclusive = false } }
                    "open_chat" -> {
                        // A null userId does nothing and shows no message.
                        val uid = interpretation.userId
                        if (uid != null) {
                            scope.launch { openChat(apiService, uid, navController) }
                        }
                    }
                    "draw_named_route" -> {
                        val points = interpretation.points
                        // At least two points are required. The name falls back to the resolved
                        // place and may still be null.
                        if (points != null && points.size > 1) {
                            val name = interpretation.routeName ?: interpretation.resolved?.place
                            PendingMapNavigation.pendingDrawNamed = PendingMapNavigation.DrawNamedReq(points, name)
                            navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                        }
                    }
                    "share_location" -> {
                        // Reads the device position from the state passed to the constructor, not
                        // from the interpretation.
                        val lat = myLat.value
                        val lng = myLng.value
                        if (lat != null && lng != null) {
                            // The string resource receives four arguments in this order: an empty
                            // string, the latitude, the longitude and "N/A".
                            val text = context.getString(R.string.share_positionText, "", lat, lng, "N/A")
                            val intent = Intent(Intent.ACTION_SEND).apply { type = "text/plain"; putExtra(Intent.EXTRA_TEXT, text) }
                            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_position)))
                        } else {
                            Toast.makeText(context, context.getString(R.string.share_positionNoGps), Toast.LENGTH_SHORT).show()
                        }
                    }
                    "peak_recognition" -> {
                        // Runs peakAction, stored in the action slot, only when the constructor's
                        // flag is true; otherwise the keyword is silently ignored.
                        if (flag) {
                            (action as Function0<*>).invoke()
                        }
                    }
                    "navigate_to" -> {
                        val lat = interpretation.resolved?.lat
                        val lng = interpretation.resolved?.lng
                        if (lat != null && lng != null) {
                            PendingMapNavigation.pendingNavTo = PendingMapNavigation.NavToReq(
                                lat, lng,
                                interpretation.resolved?.fromLat,
                                interpretation.resolved?.fromLng,
                                interpretation.resolved?.place,
                                interpretation.travelMode,
                            )
                            navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                        }
                    }
                    "add_favorite" -> {
                        val lat = interpretation.resolved?.lat
                        val lng = interpretation.resolved?.lng
                        // Keeps the text before the first comma, trimmed: "Lyon, France" gives
                        // "Lyon". A blank or missing name blocks the whole branch.
                        val name = interpretation.resolved?.place?.substringBefore(",")?.trim()
                        if (lat != null && lng != null && !name.isNullOrBlank()) {
                            // The id is made from the coordinates rounded to four decimals.
                            // Locale.US forces a dot as the decimal separator: 45.92371, 6.8694
                            // gives "45.9237_6.8694".
                            FavoriteCitiesStore(context).addCity(
                                FavoriteCity(
                                    "${"%.4f".format(Locale.US, lat)}_${"%.4f".format(Locale.US, lng)}",
                                    name,
                                    lat,
                                    lng,
                                    interpretation.resolved?.elevationM,
                                ),
                            )
                            // The toast is shown only after addCity returns, using the trimmed
                            // name.
                            Toast.makeText(
                                context,
                                context.getString(R.string.search_favorite_added, name),
                                Toast.LENGTH_SHORT,
                            ).show()
                        }
                    }
                    "emergency_call" -> {
                        // Launched without checking whether the location is known; the position
                        // states are passed on as they are.
                        scope.launch { resolveAndPromptEmergencyCall(context, myLat, myLng, apiService) }
                    }
                    "draw_route" -> {
                        navController.navigate("trace_gpx")
                    }
                    "import_gpx" -> {
                        // The flag is written before navigating, as in the other Home-route
                        // branches.
                        PendingMapNavigation.pendingGpxImport = true
                        navController.navigate(BottomNavItem.Home.route) { launchSingleTop = true }
                    }
                    else -> Toast.makeText(context, context.getString(R.string.search_command_soon), Toast.LENGTH_SHORT).show()
                }
            }
        }
        // Both branches end here, so invoke always returns Unit.
        return Unit
    }
}

/** classId 0's body: SettingsScreen called again with the stored arguments. */
private val settingsScreenRestart: @Composable (SettingsScreenKtExternalSyntheticLambda14) -> Unit = { l ->
    with(l) {
                // Each cast reads the slot that the classId 0 constructor filled for that
                // parameter. flag passes through without a cast.
                SettingsScreen(
                    viewModelOrNav as SettingsViewModel, offlineModelOrContext as OfflineMapViewModel,
                    action as Function0<Unit>, actionOrScope as Function0<Unit>, actionOrHandler as Function0<Unit>,
                    actionOrLat as Function0<Unit>, actionOrLng as Function0<Unit>, actionOrSosSending as Function0<Unit>,
                    actionOrApi as Function0<Unit>, actionOrFirstSosState as Function0<Unit>, actionOrSecondSosState as Function0<Unit>,
                    uriOrFourthSosState as Uri?, flag,
                    actionOrThirdSosState as Function0<Unit>,
                )
    }
}

/**
 * T is erased, so this cast is unchecked and never fails here. A value of the wrong type throws
 * only when it is first used.
 */
private fun <T> castContent(value: Any?): T = value as T
