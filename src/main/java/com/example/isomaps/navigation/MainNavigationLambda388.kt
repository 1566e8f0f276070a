/*
 * Renders the main screen content inside the scaffold's inner padding. It builds a full-size Box
 * whose first child is the navigation host, starting at the dashboard route, followed by two
 * top-centered banners. invoke is the composable body: it builds the Box layout node by hand, then
 * remembers each lambda it hands to children in the composer's slots so recompositions can reuse
 * them. The graph builder is rebuilt only when one of the values it compares has changed, and the
 * impersonation action depends on a smaller set. The banner text, flag and current user are read
 * from state holders during composition, so a change to them recomposes this body.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.camera.core.AspectRatio
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.navigation.NavHostController
import com.example.isomaps.model.ImpersonationInfo
import com.example.isomaps.model.User
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogLambda12
import com.example.isomaps.ui.NluSearchDialogLambda16
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SharedHikeViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.accompanist.permissions.MutablePermissionState
import kotlinx.coroutines.CoroutineScope
import org.maplibre.android.maps.MapView

/**
 * Holds every dependency the navigation graph and the banners need; all fields are vals set at
 * construction, so each run of invoke sees the values this instance was built with.
 */
class MainNavigationLambda388(
    val navController: NavHostController,
    val sharedHikeModel: SharedHikeViewModel,
    val function: (Any?, Any?) -> Any?,
    val profileModel: ProfileViewModel,
    val flag: Boolean,
    val function1: () -> Unit,
    val flag1: Boolean,
    val function2: () -> Unit,
    val flag2: Boolean,
    val context: Context,
    val application: Application,
    val state: State<*>,
    val state1: State<*>,
    val state2: MutableState<*>,
    val friendsModel: FriendsViewModel,
    val mapView: MapView,
    val trackingModel: TrackingViewModel,
    val state3: MutableState<*>,
    val scope: CoroutineScope,
    val apiService: ApiService,
    val flag3: Boolean,
    val permissionState: MutablePermissionState,
    val function3: () -> Unit,
    val function4: () -> Unit,
    val function5: () -> Unit,
    val userLimits: UserLimitsResponse,
    val function6: () -> Unit,
    val settingsModel: SettingsViewModel,
    val uri: Uri,
    val function7: () -> Unit,
    val layerModel: LayerViewModel,
    val groupsModel: GroupsViewModel,
    val authModel: AuthenticationViewModel,
    val function8: () -> Unit,
    val state34: MutableState<*>,
    val state36: MutableState<*>,
    val state37: MutableState<*>,
    val state38: MutableState<*>,
    val state39: MutableState<*>,
    val state40: MutableState<*>,
    val intState41: ParcelableSnapshotMutableIntState,
    val intState42: ParcelableSnapshotMutableIntState,
    val intState43: ParcelableSnapshotMutableIntState,
    val state44: MutableState<*>,
    val state45: MutableState<*>,
    val state46: MutableState<*>,
    val state47: MutableState<*>,
    val state48: MutableState<*>,
    val state49: MutableState<*>,
    val state50: MutableState<*>,
    val state51: MutableState<*>,
    val state52: MutableState<*>,
    val state53: MutableState<*>,
    val state54: MutableState<*>,
    val state55: MutableState<*>,
    val state56: MutableState<*>,
    val state57: MutableState<*>,
    val state58: MutableState<*>,
    val state59: MutableState<*>,
    val state60: MutableState<*>
) : Function3<PaddingValues, Composer?, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(innerPadding: PaddingValues, composer: Composer?, changed: Int) {
        // Bits 0 and 4 of changed are tested together: 16 alone reports the parameters as known
        // unchanged and gives false, while 17 (forced) or 0 (uncertain) give true.
        val parametersChanged: Boolean = ((changed and 17) != 16)
        val composerImpl: ComposerImpl = composer as ComposerImpl
        // When the composer decides execution isn't needed, the else branch skips the whole group
        // and the previous output stays in place.
        if (composerImpl.shouldExecute(parametersChanged, changed and 1)) {
            // Full-size box holding the navigation host with the network and impersonation banners on top.
            val fillModifier: FillElement = SizeKt.FillWholeMaxSize
            // TopStart alignment with propagateMinConstraints false, so children without their own
            // alignment sit at the top-left.
            val measurePolicy: MeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            val keyHash: Int = composerImpl.compoundKeyHash
            // Captured before the node is created so the node receives the composition locals in
            // scope at this point.
            val localMap: PersistentCompositionLocalHashMap = composerImpl.currentCompositionLocalScope()
            val materialized: Modifier = Modifier_jvmKt.materializeModifier(composerImpl, fillModifier)
            val factory = ComposeUiNode.Companion.Constructor
            // Opens a node group that end(true) must close at the end of this branch; createNode
            // or useNode must come next, before any Updater.set_impl call.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                // First composition: a new layout node is built from the factory.
                composerImpl.createNode(factory)
            } else {
                // Recomposition: the existing node is reused and only changed properties are
                // written below.
                composerImpl.useNode()
            }

            Updater.set_impl(composerImpl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(composerImpl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is kept in a remembered slot so it is written to the node only on
            // insertion or when it differs; for example, placing this content under a different
            // parent key changes compoundKeyHash and triggers one write.
            if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                composerImpl.updateRememberedValue(keyHash)
                composerImpl.apply(keyHash, setKeyHash)
            }

            Updater.set_impl(composerImpl, materialized, ComposeUiNode.Companion.SetModifier)
            val dashboardRoute: String = BottomNavItem.Dashboard.route
            // Every call must run on each recomposition, so the results are joined with
            // non-short-circuiting or; each changed call reads and updates its own slot, and
            // skipping one would shift later comparisons. Only these values decide a rebuild; the
            // state holders from state34 onward are passed to the builder but not compared.
            val graphInvalid: Boolean = (composerImpl.changedInstance(this.sharedHikeModel) or
                composerImpl.changedInstance(this.navController) or
                composerImpl.changed(this.function) or
                composerImpl.changedInstance(this.profileModel) or
                composerImpl.changed(this.flag) or
                composerImpl.changed(this.function1) or
                composerImpl.changed(this.flag1) or
                composerImpl.changed(this.function2) or
                composerImpl.changed(this.flag2) or
                composerImpl.changedInstance(this.context) or
                composerImpl.changedInstance(this.application) or
                composerImpl.changed(this.state) or
                composerImpl.changed(this.state1) or
                composerImpl.changed(this.state2) or
                composerImpl.changedInstance(this.friendsModel) or
                composerImpl.changedInstance(this.mapView) or
                composerImpl.changedInstance(this.trackingModel) or
                composerImpl.changed(this.state3) or
                composerImpl.changedInstance(this.scope) or
                composerImpl.changedInstance(this.apiService) or
                composerImpl.changed(this.flag3) or
                composerImpl.changed(this.permissionState) or
                composerImpl.changed(this.function3) or
                composerImpl.changed(this.function4) or
                composerImpl.changed(this.function5) or
                composerImpl.changed(this.userLimits) or
                composerImpl.changed(this.function6) or
                composerImpl.changedInstance(this.settingsModel) or
                composerImpl.changedInstance(this.uri) or
                composerImpl.changed(this.function7) or
                composerImpl.changedInstance(this.layerModel) or
                composerImpl.changedInstance(this.groupsModel))
            // Composer.Companion.Empty marks a slot that was never written, so the first
            // composition always builds the graph.
            var graphBuilder: Any? = composerImpl.rememberedValue()
            val empty = Composer.Companion.Empty
            if (graphInvalid || graphBuilder === empty) {
                // Captures the current field values; the resulting builder is passed as the graph
                // lambda argument of NavHost below.
                graphBuilder = MainNavigationLambda19(
                    this.sharedHikeModel, this.navController, this.function, this.profileModel, this.flag, this.function1,
                    this.flag1, this.function2, this.flag2, this.context, this.state34, this.state36, this.state37,
                    this.state38, this.state39, this.state40, this.application, this.intState41, this.intState42,
                    this.state, this.state1, this.state2, this.intState43, this.state44, this.state45, this.state46,
                    this.state47, this.friendsModel, this.mapView, this.trackingModel, this.state3, this.scope,
                    this.apiService, this.state48, this.state49, this.state50, this.state51, this.state52, this.state53,
                    this.state54, this.state55, this.state56, this.state57, this.flag3, this.permissionState, this.state58,
                    this.function3, this.function4, this.function5, this.userLimits, this.function6, this.settingsModel,
                    this.uri, this.function7, this.layerModel, this.groupsModel
                )
                // Stored so that later recompositions with no compared change reuse the same
                // instance, and NavHost receives an unchanged graph lambda.
                composerImpl.updateRememberedValue(graphBuilder)
            }
            // Starts at the dashboard route and fills the Box with the same fillModifier, so the
            // banners declared after it are layered above the navigation content.
            AspectRatio.NavHost(this.navController, dashboardRoute, fillModifier, null, null, null, null,
                null, graphBuilder as (Any?) -> Unit, composerImpl, 384, 1016)
            // Reading value here subscribes this body, so a change to the text or the flag
            // recomposes it; the casts throw if the holders carry another type.
            val bannerText: String = this.state59.value as String
            val bannerFlag: Boolean = this.state60.value as Boolean
            var networkBannerAction: Any? = composerImpl.rememberedValue()
            // Built only on the first composition and never rebuilt, since its only capture,
            // state59, is a fixed field of this instance.
            if (networkBannerAction === empty) {
                networkBannerAction = NluSearchDialogLambda16(4, this.state59)
                composerImpl.updateRememberedValue(networkBannerAction)
            }

            val topCenter: BiasAlignment = Alignment.Companion.TopCenter
            // Aligned top-center inside the Box; because it is declared after NavHost, it is drawn
            // over the navigation content.
            AppNavigationKt.NetworkBanner(bannerText, bannerFlag, networkBannerAction as () -> Unit, with(BoxScopeInstance) { Modifier.align(topCenter) }, composerImpl, 384)
            // A missing user gives a null impersonation, which is passed straight to the banner.
            val user: User? = this.state2.value as User?
            val impersonation: ImpersonationInfo? = if (user != null) user.impersonation else null
            // Tracks the six captures of the impersonation action; unlike the graph check, it
            // includes authModel and function8.
            val impersonationInvalid: Boolean = (composerImpl.changedInstance(this.scope) or
                composerImpl.changedInstance(this.context) or
                composerImpl.changedInstance(this.profileModel) or
                composerImpl.changedInstance(this.authModel) or
                composerImpl.changed(this.function8) or
                composerImpl.changed(this.function3))
            var impersonationAction: Any? = composerImpl.rememberedValue()
            if (impersonationInvalid || impersonationAction === empty) {
                impersonationAction = NluSearchDialogLambda12(this.scope, this.context, this.profileModel, this.authModel, this.function8, this.function3, 2)
                composerImpl.updateRememberedValue(impersonationAction)
            }

            // Shares the top-center position with the network banner; because it is declared
            // later, it is drawn above it where the two overlap.
            AppNavigationKt.ImpersonationBanner(impersonation, impersonationAction as () -> Unit, with(BoxScopeInstance) { Modifier.align(topCenter) }, composerImpl, 0)
            // Closes the node group opened by startReusableNode; leaving it out would leave the
            // composer's group stack unbalanced.
            composerImpl.end(true)
        } else {
            // Nothing is read or re-remembered on this path, and the slots keep their previous
            // values.
            composerImpl.skipToGroupEnd()
        }
    }
}
