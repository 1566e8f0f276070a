/*
 * Renders one of several Compose screens, or applies a zoom and pan gesture, depending on classId,
 * from a single function-object class whose invoke is called as a composable lambda. The three
 * stored values are cast to whatever the selected case expects, so each classId must come with
 * values of the right types, or invoke fails with a ClassCastException. Every callback handed to a
 * screen is cached in the composition and rebuilt only when an instance it captures changes. Cases
 * 2 and 4 look up their ViewModel through LocalViewModelStoreOwner and throw when no owner is
 * present.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.AuthScreenAction
import com.example.isomaps.ui.screens.EditProfileScreen
import com.example.isomaps.ui.screens.GroupDetailScreen
import com.example.isomaps.ui.screens.RegisterScreen
import com.example.isomaps.ui.screens.SportPerformanceScreen
import com.example.isomaps.ui.screens.TracesScreen
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory
import com.example.isomaps.viewmodel.SharedHikeViewModel
import kotlin.math.max
import kotlin.math.min

// Cases 0-4 render a navigation destination; the default case handles a pinch/pan transform gesture.
@OptIn(InternalComposeApi::class)
class AppNavigationContent(val first: Any?, val second: Any?, val third: Any?, val classId: Int) : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Moves the controller from the first position into third, where cases 0-4 read it.
     */
    constructor(controller: NavHostController, first: Any?, second: Any?, classId: Int) : this(first, second, controller, classId)

    /**
     * Moves the controller from the second position into third, the same slot the other
     * constructors use.
     */
    constructor(first: Any?, controller: NavHostController, second: Any?, classId: Int) : this(first, second, controller, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (classId) {
            0 -> {
                val authModel: AuthenticationViewModel = this.first as AuthenticationViewModel
                val context: Context = this.second as Context
                val controller: NavHostController = this.third as NavHostController
                val composer: Composer = p3 as Composer
                // Every remembered callback follows this pattern. It is rebuilt when a captured
                // object is a different instance, or when the slot is still empty on first
                // composition; otherwise the cached instance is reused, so the screen receives a
                // stable lambda. The composer reads slots in order, so the sequence of
                // rememberedValue calls must stay fixed, and `or` rather than `||` keeps every
                // changedInstance check running each time.
                val changed1 = composer.changedInstance(authModel) or composer.changedInstance(context)
                var rememberedValue = composer.rememberedValue()
                val empty = Composer.Companion.Empty
                if (changed1 || rememberedValue == empty) {
                    rememberedValue = AuthScreenAction(authModel, context, 1)
                    composer.updateRememberedValue(rememberedValue)
                }
                val onLoginNavigate = rememberedValue as Function0<Unit>
                val changedInstance = composer.changedInstance(controller)
                var rememberedValue2 = composer.rememberedValue()
                if (changedInstance || rememberedValue2 == empty) {
                    // Depends only on the controller, so a change in authModel or context does not
                    // rebuild it.
                    rememberedValue2 = AppNavigationControllerAction(controller, 4)
                    composer.updateRememberedValue(rememberedValue2)
                }
                RegisterScreen(authModel, onLoginNavigate, rememberedValue2 as Function0<Unit>, composer, 0, 0)
            }
            1 -> {
                val controller: NavHostController = this.third as NavHostController
                val sharedHikeModel: SharedHikeViewModel = this.first as SharedHikeViewModel
                val signedInState: State<Boolean> = this.second as State<Boolean>
                val composer: Composer = p3 as Composer
                val context: Context = composer.consume(LocalContext)
                // A new ApiService is created from the composition's local context on every pass
                // through this case; it is not remembered.
                val api = ApiService(context)
                // Reading the value during composition subscribes this scope, so a change in
                // sign-in status recomposes the screen with the new flag.
                val isSignedIn = signedInState.value
                val changedInstance1 = composer.changedInstance(controller)
                var rememberedValue3 = composer.rememberedValue()
                val empty = Composer.Companion.Empty
                if (changedInstance1 || rememberedValue3 == empty) {
                    // Three of the four TracesScreen callbacks capture only the controller, each
                    // built with a different integer.
                    rememberedValue3 = MainNavigationControllerAction(controller, 9)
                    composer.updateRememberedValue(rememberedValue3)
                }
                val onOpenAuth = rememberedValue3 as Function0<Unit>
                val changedInstance2 = composer.changedInstance(controller)
                var rememberedValue4 = composer.rememberedValue()
                if (changedInstance2 || rememberedValue4 == empty) {
                    rememberedValue4 = MainNavigationControllerCallback(controller, 17)
                    composer.updateRememberedValue(rememberedValue4)
                }
                val onTraceClick = rememberedValue4 as Function1<Long, Unit>
                // The pin callback also captures the shared hike view model, so it is rebuilt when
                // that model or the controller changes instance.
                val changed1 = composer.changedInstance(sharedHikeModel) or composer.changedInstance(controller)
                var rememberedValue5 = composer.rememberedValue()
                if (changed1 || rememberedValue5 == empty) {
                    rememberedValue5 = MainNavigationHikeCallback(sharedHikeModel, controller, 2)
                    composer.updateRememberedValue(rememberedValue5)
                }
                val onPinTrace = rememberedValue5 as Function1<Long, Unit>
                val changedInstance3 = composer.changedInstance(controller)
                var rememberedValue6 = composer.rememberedValue()
                if (changedInstance3 || rememberedValue6 == empty) {
                    rememberedValue6 = MainNavigationControllerAction(controller, 10)
                    composer.updateRememberedValue(rememberedValue6)
                }
                TracesScreen(api, isSignedIn, onOpenAuth, onTraceClick, onPinTrace, rememberedValue6 as Function0<Unit>, composer, 0)
            }
            2 -> {
                val application: Application = this.first as Application
                val controller: NavHostController = this.third as NavHostController
                val signedInState: State<Boolean> = this.second as State<Boolean>
                val composer: Composer = p3 as Composer
                val context: Context = composer.consume(LocalContext)
                val api = ApiService(context)
                // The factory receives the application and the freshly built ApiService. It is
                // consulted only when the owner does not already hold a DashboardViewModel.
                val factory = SettingsViewModelFactory(application, api, 1)
                // The replaceable group brackets the view model lookup. It is closed only on the
                // success path, since the else branch throws.
                composer.startReplaceableGroup(1729797275)
                val storeOwner = LocalViewModelStoreOwner.current
                val dashboardModel: DashboardViewModel
                if (storeOwner != null) {
                    // Uses the owner's default creation extras when it offers them, otherwise
                    // empty extras.
                    val extras = if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                    // Returns the DashboardViewModel already stored by this owner under the
                    // default key, or creates one with the factory, so it persists for the owner's
                    // lifetime across recompositions.
                    dashboardModel = viewModel(DashboardViewModel::class, storeOwner, null, factory, extras, composer)
                    composer.endReplaceableGroup()
                    val showNav = signedInState.value
                    val changedInstance4 = composer.changedInstance(controller)
                    var rememberedValue1 = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    if (changedInstance4 || rememberedValue1 == empty) {
                        rememberedValue1 = MainNavigationRouteAction(controller, 5)
                        composer.updateRememberedValue(rememberedValue1)
                    }
                    SportPerformanceScreen(dashboardModel, showNav, rememberedValue1 as Function0<Unit>, composer, 0)
                } else {
                    error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
            }
            3 -> {
                val groupsModel: GroupsViewModel = this.first as GroupsViewModel
                val controller: NavHostController = this.third as NavHostController
                val friendsModel: FriendsViewModel = this.second as FriendsViewModel
                val composer: Composer = p3 as Composer
                // collectAsState subscribes to the selected-group flow, so each emission
                // recomposes this case; a null value renders nothing.
                val group = groupsModel.selectedGroup.collectAsState(composer).value
                // The two branches open groups with different keys, so the composer treats them as
                // distinct content when the selection switches between null and non-null.
                if (group != null) {
                    composer.startReplaceGroup(-821182364)
                    val changedInstance5 = composer.changedInstance(controller)
                    var rememberedValue7 = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    if (changedInstance5 || rememberedValue7 == empty) {
                        rememberedValue7 = MainNavigationControllerAction(controller, 29)
                        composer.updateRememberedValue(rememberedValue7)
                    }
                    val onBack = rememberedValue7 as Function0<Unit>
                    // The friend callback captures friendsModel and the controller, and is rebuilt
                    // if either instance changes.
                    val changed2 = composer.changedInstance(friendsModel) or composer.changedInstance(controller)
                    var rememberedValue8 = composer.rememberedValue()
                    if (changed2 || rememberedValue8 == empty) {
                        rememberedValue8 = MainNavigationFriendCallback(friendsModel, controller, 2)
                        composer.updateRememberedValue(rememberedValue8)
                    }
                    val onOpenFriend = rememberedValue8 as Function1<Long, Unit>
                    val groupStability = FriendGroup.`$stable`
                    GroupDetailScreen(group, groupsModel, onBack, onOpenFriend, composer, groupStability or 0x40)
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-821182365)
                    composer.endReplaceGroup()
                }
            }
            4 -> {
                val controller: NavHostController = this.third as NavHostController
                // Here first is the back callback passed straight to EditProfileScreen. Second is
                // a Context kept alongside the composition's own LocalContext.
                val onBackClick: Function0<Unit> = this.first as Function0<Unit>
                val context: Context = this.second as Context
                val composer: Composer = p3 as Composer
                composer.startReplaceableGroup(1729797275)
                val storeOwner = LocalViewModelStoreOwner.current
                val profileModel: ProfileViewModel
                if (storeOwner != null) {
                    val extras = if (storeOwner is HasDefaultViewModelProviderFactory) storeOwner.defaultViewModelCreationExtras else CreationExtras.Empty
                    // No factory is given, so a missing ProfileViewModel is created by the owner's
                    // default factory using the extras above.
                    profileModel = viewModel(ProfileViewModel::class, storeOwner, null, null, extras, composer)
                    composer.endReplaceableGroup()
                    val localContext: Context = composer.consume(LocalContext)
                    // The scope is tied to this composition and cancelled when it leaves, so
                    // coroutines launched in it stop with this destination.
                    val scope = rememberCoroutineScope()
                    val changedInstance6 = composer.changedInstance(controller)
                    var rememberedValue10 = composer.rememberedValue()
                    val empty = Composer.Companion.Empty
                    if (changedInstance6 || rememberedValue10 == empty) {
                        rememberedValue10 = MainNavigationControllerAction(controller, 15)
                        composer.updateRememberedValue(rememberedValue10)
                    }
                    val onChangePassword = rememberedValue10 as Function0<Unit>
                    // The scoped action captures the scope and both contexts; a new instance of
                    // any of the three rebuilds it.
                    val changed2 = composer.changedInstance(scope) or composer.changedInstance(localContext) or composer.changedInstance(context)
                    var rememberedValue11 = composer.rememberedValue()
                    if (changed2 || rememberedValue11 == empty) {
                        rememberedValue11 = MainNavigationScopedAction(scope, localContext, context, 0)
                        composer.updateRememberedValue(rememberedValue11)
                    }
                    EditProfileScreen(profileModel, onChangePassword, onBackClick, rememberedValue11 as Function0<Unit>, composer, 0)
                } else {
                    error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
            }
            else -> {
                // The stored values are the zoom scale and the x and y offsets, in that order.
                // They are mutated in place, so readers of these states see the update.
                val zoomScale: MutableFloatState = this.first as MutableFloatState
                val offsetX: MutableFloatState = this.second as MutableFloatState
                val offsetY: MutableFloatState = this.third as MutableFloatState
                val pan: Offset = p2 as Offset
                val zoomChange: Float = p3 as Float
                // Scale is kept between 1x and 4x; panning only applies while zoomed in.
                zoomScale.floatValue = max(1.0f, min(zoomScale.floatValue * zoomChange, 4.0f))
                // For example, scale 3.0 with zoomChange 1.5 gives 4.5, clamped to 4.0. Scale 1.2
                // with zoomChange 0.5 gives 0.6, raised to 1.0, which takes the reset branch.
                if (zoomScale.floatValue > 1.0f) {
                    // Pan deltas accumulate onto the current offsets: offset 10 plus a pan of -4
                    // leaves 6.
                    offsetX.floatValue = pan.x + offsetX.floatValue
                    offsetY.floatValue = pan.y + offsetY.floatValue
                } else {
                    // Returning to 1x clears any accumulated offset, so the content is recentred
                    // whenever it is fully zoomed out.
                    offsetX.floatValue = 0.0f
                    offsetY.floatValue = 0.0f
                }
            }
        }
    }
}
