/*
 * Wraps a MapScreen call in a function of (Composer, Int). invoke sets bit 0 of the first stored
 * flags and passes the result, with the composer, to a composable lambda through compose. compose
 * calls that lambda directly in the same two-argument shape. Inside the lambda a MapView is
 * remembered for the current context, and tracking, layer and profile view models fall back to
 * viewModel() when their fields are null. The modifier, controller, profile model and FAB flag are
 * forwarded by name.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import org.maplibre.android.maps.MapView
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.TrackingViewModel

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class MapScreenLambda4(
    private val modifier: Modifier?,
    private val layerViewModel: LayerViewModel?,
    private val overlayViewModel: OverlayViewModel?,
    private val trackingViewModel: TrackingViewModel?,
    private val hideStandaloneFab: Boolean,
    private val navController: NavHostController?,
    private val selectedTabOrdinal: Function2<*, *, *>?,
    private val profileViewModel: ProfileViewModel?,
    private val useOsmEverywhere: Boolean,
    private val onMapReady: Function0<*>?,
    private val onMapClick: Function1<*, *>?,
    private val onFetchLocation: Function0<*>?,
    private val onBeginRoute: Function0<*>?,
    private val onEndRoute: Function0<*>?,
    private val isLiveSessionActive: Boolean,
    private val followMyPositionActive: Boolean,
    private val isTracking: Boolean,
    private val onFollowMyPositionToggle: Function0<*>?,
    private val needsAlertForActiveSos: List<*>?,
    private val needsAlertCountdownText: String?,
    private val onCancelSos: Function0<*>?,
    private val onCancelSosEmergencyServices: Function1<*, *>?,
    private val onCancelSosTakeThereMyself: Function1<*, *>?,
    private val onCancelSosOkay: Function1<*, *>?,
    private val takeThereButtonTriggered: Function1<*, *>?,
    private val layoutFlags: Int,
    private val layoutFlags2: Int,
    private val layoutFlags3: Int,
    private val layoutFlags4: Int
) : Function2<Composer?, Int, Unit> {

    /**
     * Requires a non-null composer, which is forced with !! before use.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        // OR with 1 sets bit 0 before the flags reach the content, so 4 becomes 5 and 5 stays 5.
        val clist0 = layoutFlags or 1
        val clist2 = layoutFlags2
        val clist3 = layoutFlags3
        // layoutFlags4 is passed as stored, without updateChangedFlags.
        // MapScreen's one signature (AppNavigation's named call) takes what this shape has: the
        // view models, the modifier, the controller, the FAB flag; its own MapView and shared hike
        // model come from the composition.
        compose(composer!!, clist0) {
            // LocalContext is read inside the content, so the MapView is built with the context of
            // the composition it runs in.
            val context = LocalContext.current
            // remember keeps one MapView across recompositions of this content. The third
            // positional view model always comes from viewModel(), with no stored field to take
            // precedence.
            MapScreen(
                remember { MapView(context) }, trackingViewModel ?: viewModel(), layerViewModel ?: viewModel(), viewModel(),
                modifier = modifier ?: Modifier, navController = navController, profileViewModel = profileViewModel ?: viewModel(),
                hideStandaloneFab = hideStandaloneFab,
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Composer, changed: Int, content: @Composable () -> Unit) {
        (content as Any as Function2<Composer, Int, Unit>)(composer, changed)
    }
}
