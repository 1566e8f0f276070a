/*
 * Renders one of two navigation destinations as a four-argument composable body: invoke receives
 * the animated scope, the back-stack entry, the composer and a change mask, and classId picks
 * which screen to build. Each constructor fills the same untyped fields with its own kinds of
 * value, so the casts in invoke hold only because classId and the field contents are set together.
 * Both branches first obtain view models from the current ViewModelStoreOwner, then build or reuse
 * remembered callbacks, and finally call the screen composable. The settings branch also starts an
 * effect keyed on the Uri.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.isomaps.components.SharesSheetLambda19
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.SettingsScreen
import com.example.isomaps.ui.screens.StatsScreen
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory
import kotlin.jvm.functions.Function4
import kotlinx.coroutines.CoroutineScope
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`

// classId selects the route body: 0 = stats screen, 1 = settings screen
class MainNavigationLambda76 : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Set only by the constructors, to 0 or 1; invoke treats any value other than 0 as the
     * settings route.
     */
    val classId: Int
    /**
     * Holds the Application when classId is 0 and the SettingsViewModel when classId is 1; invoke
     * casts it back according to classId.
     */
    val appOrModel: Any?
    val flag: Boolean
    /**
     * A Context for the stats route, used for the preferences read, or the Uri for the settings
     * route, passed to the screen and used as the effect key.
     */
    val contextOrUri: Any?
    val controller: NavHostController
    /**
     * A State read for the stats screen's flag, or a no-argument callback handed to the settings
     * effect.
     */
    val stateOrCallback: Any?
    val stateA: MutableState<*>
    /**
     * Together with stateA, this is passed only to the SharesSheetLambda19 callbacks, in the same
     * order in both branches.
     */
    val stateB: MutableState<*>

    /**
     * Builds the stats-route instance; the field types it stores are exactly those that branch 0
     * of invoke casts to.
     */
    constructor(
        application: Application,
        flag: Boolean,
        context: Context,
        controller: NavHostController,
        state: State<*>,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) {
        classId = 0
        appOrModel = application
        this.flag = flag
        contextOrUri = context
        this.controller = controller
        stateOrCallback = state
        stateA = firstState
        stateB = secondState
    }

    /**
     * Builds the settings-route instance. It assigns the fields in a different order from the
     * other constructor, but into the same slots that the else branch reads back.
     */
    constructor(
        model: SettingsViewModel,
        controller: NavHostController,
        uri: Uri,
        flag: Boolean,
        function: () -> Unit,
        firstState: MutableState<*>,
        secondState: MutableState<*>
    ) {
        classId = 1
        appOrModel = model
        this.controller = controller
        contextOrUri = uri
        this.flag = flag
        stateOrCallback = function
        stateA = firstState
        stateB = secondState
    }

    override fun invoke(scopeArg: Any?, entryArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val selector = classId
        // Stays Unit on success; the stats branch sets it to null only when no ViewModelStoreOwner
        // is found.
        var unit: Unit? = Unit
        // Sentinel returned by rememberedValue() when nothing is stored yet
        val policy: Any = Composer.Empty
        val secondState = stateB
        val firstState = stateA
        val capturedExtra = stateOrCallback
        val capturedSecond = contextOrUri
        val controller = this.controller
        val capturedFirst = appOrModel
        when (selector) {
            0 -> {
                val application = capturedFirst as Application
                val context = capturedSecond as Context
                val flagState = capturedExtra as State<*>
                val scope = scopeArg as AnimatedContentScopeImpl
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val local = LocalContext
                val composerImpl = composer as ComposerImpl
                // The composition-local Context feeds the ApiService, while the captured context
                // is used for the preferences read further down.
                val localContext = composerImpl.consume(local) as Context
                // A new service and factory are built on every composition, but the factory only
                // matters when the store does not yet hold a DashboardViewModel, because viewModel
                // returns an existing instance otherwise.
                val service = ApiService(localContext)
                val factory = SettingsViewModelFactory(application, service, 1)
                // Opens a group that is closed by the end call after the view model lookup, so the
                // lookup's slots stay grouped together.
                composerImpl.startReplaceableGroup(1729797275)
                val current = LocalViewModelStoreOwner.getCurrent(composerImpl)
                if (current != null) {
                    // Owners that supply default creation extras pass them to the factory; other
                    // owners fall back to empty extras.
                    val extras = if (current is HasDefaultViewModelProviderFactory)
                        current.defaultViewModelCreationExtras else CreationExtras.Empty
                    val dashboardResult = viewModel(DashboardViewModel::class, current, null, factory, extras, composerImpl)
                    composerImpl.end(false)
                    val dashboardModel = dashboardResult as DashboardViewModel
                    // This runs on every composition and reads the file in private mode (0). It
                    // yields false when the key has never been written.
                    val isAdmin = context.getSharedPreferences("barometer", 0).getBoolean("is_admin", false)
                    val stateFlag = readFlagState(flagState)
                    // Each navigation callback is keyed on the controller instance. On the first
                    // pass rememberedValue returns the sentinel, so
                    // MainNavigationLambda154(controller, 7) is built and stored. A later pass
                    // with the same controller reuses it, and a different controller instance
                    // makes the code build a new one.
                    val controllerChanged7 = composerImpl.changedInstance(controller)
                    var rememberedNav7 = composerImpl.rememberedValue()
                    if (controllerChanged7 || rememberedNav7 === policy) {
                        rememberedNav7 = MainNavigationLambda154(controller, 7)
                        composerImpl.updateRememberedValue(rememberedNav7)
                    }
                    val onNav7 = rememberedNav7 as () -> Unit
                    // Unlike the navigation callbacks, this one has no key, so it is built once
                    // and keeps the firstState and secondState references from the first
                    // composition.
                    var rememberedSheet6 = composerImpl.rememberedValue()
                    if (rememberedSheet6 === policy) {
                        rememberedSheet6 = SharesSheetLambda19(firstState, secondState, 6)
                        composerImpl.updateRememberedValue(rememberedSheet6)
                    }
                    val onSheet6 = rememberedSheet6 as () -> Unit
                    val controllerChanged8 = composerImpl.changedInstance(controller)
                    var rememberedNav8 = composerImpl.rememberedValue()
                    if (controllerChanged8 || rememberedNav8 === policy) {
                        rememberedNav8 = MainNavigationLambda154(controller, 8)
                        composerImpl.updateRememberedValue(rememberedNav8)
                    }
                    val onNav8 = rememberedNav8 as () -> Unit
                    val controllerChanged9 = composerImpl.changedInstance(controller)
                    var rememberedNav9 = composerImpl.rememberedValue()
                    if (controllerChanged9 || rememberedNav9 === policy) {
                        rememberedNav9 = MainNavigationLambda154(controller, 9)
                        composerImpl.updateRememberedValue(rememberedNav9)
                    }
                    val onNav9 = rememberedNav9 as () -> Unit
                    val controllerChanged10 = composerImpl.changedInstance(controller)
                    var rememberedNav10 = composerImpl.rememberedValue()
                    if (controllerChanged10 || rememberedNav10 === policy) {
                        rememberedNav10 = MainNavigationLambda154(controller, 10)
                        composerImpl.updateRememberedValue(rememberedNav10)
                    }
                    val onNav10 = rememberedNav10 as () -> Unit
                    // The remember calls above read slots by position, so adding or reordering
                    // them shifts every later slot.
                    StatsScreen(
                        dashboardModel, flag, isAdmin, stateFlag, onNav7, onSheet6, onNav8, onNav9,
                        onNav10, composerImpl, 196608
                    )
                } else {
                    // The message is passed to an external helper. If that helper returns, invoke
                    // returns null and StatsScreen is never called.
                    `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    unit = null
                }
                return unit
            }
            else -> {
                // The casts match what the second constructor stored. The scope and entry
                // arguments are cast in the same way as in the stats branch.
                val settingsModel = capturedFirst as SettingsViewModel
                val uri = capturedSecond as Uri
                val callback = capturedExtra as () -> Unit
                val scope = scopeArg as AnimatedContentScopeImpl
                val entry = entryArg as NavBackStackEntry
                val composer = composerArg as Composer
                val composerImpl = composer as ComposerImpl
                // This group is closed right after the ProfileViewModel lookup and before the
                // separate group for the offline model opens.
                composerImpl.startReplaceableGroup(1729797275)
                val current = LocalViewModelStoreOwner.getCurrent(composerImpl)
                if (current != null) {
                    val extras = if (current is HasDefaultViewModelProviderFactory)
                        current.defaultViewModelCreationExtras else CreationExtras.Empty
                    // A null factory leaves creation to the owner's default factory, so these view
                    // models are shared with any other caller that uses the same owner.
                    val profileResult = viewModel(ProfileViewModel::class, current, null, null, extras, composerImpl)
                    composerImpl.end(false)
                    val profileModel = profileResult as ProfileViewModel
                    composerImpl.startReplaceableGroup(1729797275)
                    // The owner is looked up a second time, inside its own group, and the lookup
                    // repeats the null check before the offline model is resolved.
                    val offlineOwner = LocalViewModelStoreOwner.getCurrent(composerImpl)
                    if (offlineOwner != null) {
                        val offlineExtras = if (offlineOwner is HasDefaultViewModelProviderFactory)
                            offlineOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                        val offlineResult = viewModel(OfflineMapViewModel::class, offlineOwner, null, null, offlineExtras, composerImpl)
                        composerImpl.end(false)
                        val offlineModel = offlineResult as OfflineMapViewModel
                        // Indices 21 through 28 each get their own remembered callback with the
                        // same controller key, so the eight slots are filled in a fixed order.
                        val controllerChanged21 = composerImpl.changedInstance(controller)
                        var rememberedNav21 = composerImpl.rememberedValue()
                        if (controllerChanged21 || rememberedNav21 === policy) {
                            rememberedNav21 = MainNavigationLambda154(controller, 21)
                            composerImpl.updateRememberedValue(rememberedNav21)
                        }
                        val onNav21 = rememberedNav21 as () -> Unit
                        val controllerChanged22 = composerImpl.changedInstance(controller)
                        var rememberedNav22 = composerImpl.rememberedValue()
                        if (controllerChanged22 || rememberedNav22 === policy) {
                            rememberedNav22 = MainNavigationLambda154(controller, 22)
                            composerImpl.updateRememberedValue(rememberedNav22)
                        }
                        val onNav22 = rememberedNav22 as () -> Unit
                        val controllerChanged23 = composerImpl.changedInstance(controller)
                        var rememberedNav23 = composerImpl.rememberedValue()
                        if (controllerChanged23 || rememberedNav23 === policy) {
                            rememberedNav23 = MainNavigationLambda154(controller, 23)
                            composerImpl.updateRememberedValue(rememberedNav23)
                        }
                        val onNav23 = rememberedNav23 as () -> Unit
                        val controllerChanged24 = composerImpl.changedInstance(controller)
                        var rememberedNav24 = composerImpl.rememberedValue()
                        if (controllerChanged24 || rememberedNav24 === policy) {
                            rememberedNav24 = MainNavigationLambda154(controller, 24)
                            composerImpl.updateRememberedValue(rememberedNav24)
                        }
                        val onNav24 = rememberedNav24 as () -> Unit
                        val controllerChanged25 = composerImpl.changedInstance(controller)
                        var rememberedNav25 = composerImpl.rememberedValue()
                        if (controllerChanged25 || rememberedNav25 === policy) {
                            rememberedNav25 = MainNavigationLambda154(controller, 25)
                            composerImpl.updateRememberedValue(rememberedNav25)
                        }
                        val onNav25 = rememberedNav25 as () -> Unit
                        val controllerChanged26 = composerImpl.changedInstance(controller)
                        var rememberedNav26 = composerImpl.rememberedValue()
                        if (controllerChanged26 || rememberedNav26 === policy) {
                            rememberedNav26 = MainNavigationLambda154(controller, 26)
                            composerImpl.updateRememberedValue(rememberedNav26)
                        }
                        val onNav26 = rememberedNav26 as () -> Unit
                        val controllerChanged27 = composerImpl.changedInstance(controller)
                        var rememberedNav27 = composerImpl.rememberedValue()
                        if (controllerChanged27 || rememberedNav27 === policy) {
                            rememberedNav27 = MainNavigationLambda154(controller, 27)
                            composerImpl.updateRememberedValue(rememberedNav27)
                        }
                        val onNav27 = rememberedNav27 as () -> Unit
                        val controllerChanged28 = composerImpl.changedInstance(controller)
                        var rememberedNav28 = composerImpl.rememberedValue()
                        if (controllerChanged28 || rememberedNav28 === policy) {
                            rememberedNav28 = MainNavigationLambda154(controller, 28)
                            composerImpl.updateRememberedValue(rememberedNav28)
                        }
                        val onNav28 = rememberedNav28 as () -> Unit
                        // This callback is keyed on the ProfileViewModel instance, so a new owner
                        // that yields a different model rebuilds it.
                        val profileChanged = composerImpl.changedInstance(profileModel)
                        var rememberedProfile = composerImpl.rememberedValue()
                        if (profileChanged || rememberedProfile === policy) {
                            rememberedProfile = `RoomDatabase$$ExternalSyntheticLambda1`(profileModel, 10)
                            composerImpl.updateRememberedValue(rememberedProfile)
                        }
                        val onProfile = rememberedProfile as () -> Unit
                        // The sheet callback is built with index 8 and, like the stats branch's
                        // sheet callback, is remembered with no key.
                        var rememberedSheet8 = composerImpl.rememberedValue()
                        if (rememberedSheet8 === policy) {
                            rememberedSheet8 = SharesSheetLambda19(firstState, secondState, 8)
                            composerImpl.updateRememberedValue(rememberedSheet8)
                        }
                        val onSheet8 = rememberedSheet8 as () -> Unit
                        // All callbacks handed to the screen come from the slots above, so
                        // instances stay stable across recompositions until one of their keys
                        // changes.
                        SettingsScreen(
                            settingsModel, offlineModel, onNav21, onNav22, onNav23, onNav24,
                            onNav25, onNav26, onNav27, onNav28, onProfile, uri, flag, onSheet8, composerImpl,
                            64
                        )
                        // The non-short-circuit or makes both change checks run on every pass, so
                        // the uri and the callback each take their slot even when the first check
                        // already reports a change.
                        val effectKeysChanged = composerImpl.changedInstance(uri) or composerImpl.changed(callback)
                        var rememberedEffect = composerImpl.rememberedValue()
                        if (effectKeysChanged || rememberedEffect === policy) {
                            // The effect body is rebuilt when either key changes, but
                            // LaunchedEffect below restarts it only when the uri changes; a new
                            // callback with the same uri leaves the running effect alone.
                            rememberedEffect = MainNavigationEffectLambda(uri, callback, null, 1)
                            composerImpl.updateRememberedValue(rememberedEffect)
                        }
                        // The effect is keyed on the uri alone. For example, moving from one Uri
                        // to a different one cancels the running coroutine and launches the stored
                        // lambda again.
                        LaunchedEffect(composerImpl, uri, rememberedEffect as suspend CoroutineScope.() -> Unit)
                        return unit
                    }
                    // This is reached when the first owner lookup succeeded but the second one
                    // returned null.
                    `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                } else {
                    // This is reached when no owner was found for the ProfileViewModel lookup.
                    `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
                // Both missing-owner paths end here with null, after the message has been handed
                // to the helper and before SettingsScreen or the effect has run.
                return null
            }
        }
    }
}
