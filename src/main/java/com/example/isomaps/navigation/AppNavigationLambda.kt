/*
 * Builds the composable body shown for a navigation destination and ends by calling one of
 * MainNavigation, ProfileScreen or ActivitiesScreen. Each constructor stores its arguments in
 * shared untyped slots. invoke casts them back, reads the composer and snapshot state, and
 * remembers callbacks in composer slots so they are rebuilt only when their keys change. All three
 * branches key most callbacks on the NavHostController in captured2. Remember and changed calls
 * are positional in the composer, so each branch must make them in the same order on every
 * composition.
 */
package com.example.isomaps.navigation

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.`DialogHostKt$DialogHost$2$1`
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda1`
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda3`
import com.example.isomaps.`AuthActivity$$ExternalSyntheticLambda1`
import com.example.isomaps.`AuthActivity$onCreate$3$2$1$1`
import com.example.isomaps.components.`SharesSheetKt$$ExternalSyntheticLambda19`
import com.example.isomaps.model.User
import com.example.isomaps.model.UserLimitsResponse
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda0`
import com.example.isomaps.ui.activities.ActivitiesScreen
import com.example.isomaps.ui.screens.ProfileScreen
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SettingsViewModelFactory
import com.example.isomaps.viewmodel.SharedHikeViewModel
import kotlinx.coroutines.CoroutineScope
import okhttp3.internal.`Util$$ExternalSyntheticLambda1`

// Shared body of three navigation destinations; classId selects which one runs.
class AppNavigationLambda : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Set only by the constructor that was used. The constructors here set only 0, 1 or 2, so the
     * else branch of invoke runs only for 2.
     */
    @JvmField val classId: Int
    /**
     * The captured slots have no fixed meaning; each constructor chooses which slot holds which
     * argument. For example, captured0 holds a State<Boolean> for 0, a callback for 1 and a
     * State<Boolean> for 2. invoke must cast each slot to the type its own constructor stored
     * there, or the cast throws ClassCastException.
     */
    @JvmField val captured0: Any?
    @JvmField val captured1: Any?
    @JvmField val captured2: NavHostController
    /**
     * The only slot that every constructor fills with the same kind of value. Most remembered
     * callbacks use it as their key, so passing a new controller instance rebuilds them on the
     * next composition.
     */
    @JvmField val captured3: Any?
    @JvmField val captured4: Any?
    @JvmField val captured5: Any?
    @JvmField val captured6: Any?
    @JvmField val captured7: Any?
    @JvmField val captured8: Boolean
    /**
     * Holds a State<UserLimitsResponse?> for 0, a plain UserLimitsResponse? for 1 and a
     * MutableState<User?> for 2. Branch 1's value is fixed at construction, so it does not follow
     * later changes. Branch 0 reads through its State on each composition.
     */
    @JvmField val captured9: Any?

    constructor(
        state: State<Boolean>,
        state2: State<Boolean>,
        controller: NavHostController,
        model: ProfileViewModel,
        model2: AuthenticationViewModel,
        context: Context,
        uri: Uri,
        function0: Function0<Unit>,
        z: Boolean,
        state3: State<UserLimitsResponse?>
    ) {
        // Slot layout for branch 0: 0 and 1 hold the two Boolean states, 3 and 4 the view models,
        // 5 the Context, 6 the Uri, 7 a callback, 8 the flag and 9 the limits state. The casts at
        // the top of branch 0 depend on exactly this layout.
        classId = 0
        captured0 = state
        captured1 = state2
        captured2 = controller
        captured3 = model
        captured4 = model2
        captured5 = context
        captured6 = uri
        captured7 = function0
        // Not read by invoke except as the flag passed straight to MainNavigation after the four
        // controller callbacks.
        captured8 = z
        captured9 = state3
    }

    /**
     * Unlike the other two constructors, this one receives ready callbacks and a limits snapshot
     * rather than State objects for the profile screen. It still takes two MutableState<String?>
     * holders that later callbacks capture.
     */
    constructor(
        context: Context,
        controller: NavHostController,
        function0: Function0<Unit>,
        function02: Function0<Unit>,
        function03: Function0<Unit>,
        z: Boolean,
        userLimitsResponse: UserLimitsResponse?,
        function04: Function0<Unit>,
        mutableState: MutableState<String?>,
        mutableState2: MutableState<String?>
    ) {
        // Slot layout for branch 1: 5 holds the Context, 7, 0, 1 and 3 hold the four callbacks in
        // parameter order, 4 and 6 hold the two string states, and 9 holds the limits snapshot.
        // Branch 1 casts these slots back in the same pairing.
        classId = 1
        captured5 = context
        captured2 = controller
        captured7 = function0
        captured0 = function02
        captured1 = function03
        captured8 = z
        captured9 = userLimitsResponse
        captured3 = function04
        captured4 = mutableState
        captured6 = mutableState2
    }

    /**
     * Feeds ActivitiesScreen. It takes one view model, a Boolean state, three mutable object
     * states and three int states.
     */
    constructor(
        model: SharedHikeViewModel,
        controller: NavHostController,
        z: Boolean,
        state: State<Boolean>,
        mutableState: MutableState<User?>,
        mutableState2: MutableState<String?>,
        mutableState3: MutableState<Boolean>,
        parcelableSnapshotMutableIntState: ParcelableSnapshotMutableIntState,
        parcelableSnapshotMutableIntState2: ParcelableSnapshotMutableIntState,
        parcelableSnapshotMutableIntState3: ParcelableSnapshotMutableIntState
    ) {
        // Slot layout for branch 2: 1 holds the view model, 0 the Boolean state, 9 the user state,
        // 3 and 4 the string and Boolean states, and 5 to 7 the three int states.
        classId = 2
        captured1 = model
        captured2 = controller
        captured8 = z
        captured0 = state
        captured9 = mutableState
        captured3 = mutableState2
        captured4 = mutableState3
        // The first two int states are read as plain values for ActivitiesScreen. The third is
        // only captured inside a remembered callback.
        captured5 = parcelableSnapshotMutableIntState
        captured6 = parcelableSnapshotMutableIntState2
        captured7 = parcelableSnapshotMutableIntState3
    }

    /**
     * The four parameters are cast to AnimatedContentScope, NavBackStackEntry, Composer and Int,
     * the shape of a composable destination body. Branches 0 and 2 always return Unit. Branch 1
     * returns Unit on success and null when a view model owner is missing.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                // These casts undo the untyped storage. Each target type must match what
                // constructor 0 put in that slot.
                val state = captured0 as State<Boolean>
                val state2 = captured1 as State<Boolean>
                val model = captured3 as ProfileViewModel
                val model2 = captured4 as AuthenticationViewModel
                val context = captured5 as Context
                val uri = captured6 as Uri
                val function0 = captured7 as Function0<Unit>
                val state3 = captured9 as State<UserLimitsResponse?>
                // The scope, back stack entry and trailing Int are only type-checked here and
                // never read again. A wrong type throws before anything is composed.
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // The first effect key comes from state2 and the second from state. LaunchedEffect
                // cancels and restarts its block whenever either key value differs from the
                // previous composition.
                val androidTopBarState = `AppNavigation$lambda$0`(state2)
                val androidTopBarState2 = `AppNavigation$lambda$1`(state)
                val navHostController = captured2
                // Uses non-short-circuit or so that every changed call runs on every composition.
                // Each call consumes its own composer slot; with || a true first result would skip
                // the rest and shift every later slot read.
                val changed1 = composer.changed(state) or composer.changed(state2) or
                    composer.changedInstance(navHostController)
                // Standard remember pattern: the stored block is reused unless a key changed or
                // the slot is still Composer.Empty, as on first composition. The block is then
                // written back into the same slot.
                var rememberedValue = composer.rememberedValue()
                if (changed1 || rememberedValue === Composer.Empty) {
                    val androidTopBarState_12 =
                        `DialogHostKt$DialogHost$2$1`(navHostController, state, state2, null, 4)
                    composer.updateRememberedValue(androidTopBarState_12)
                    rememberedValue = androidTopBarState_12
                }
                // A new block built after a controller or state change is not started on its own.
                // Only a change in the two key values cancels the running block and starts the
                // current one.
                AnchoredGroupPath.LaunchedEffect(
                    androidTopBarState,
                    androidTopBarState2,
                    rememberedValue as suspend CoroutineScope.() -> Unit,
                    composer
                )
                // Keys for the second effect's block. A change here rebuilds the block object, but
                // the effect below is keyed only on Unit.
                val changed2 = composer.changedInstance(model) or composer.changedInstance(model2) or
                    composer.changedInstance(context)
                var rememberedValue2 = composer.rememberedValue()
                if (changed2 || rememberedValue2 === Composer.Empty) {
                    rememberedValue2 = `AuthActivity$onCreate$3$2$1$1`(model, model2, context, null, 12)
                    composer.updateRememberedValue(rememberedValue2)
                }
                // Keyed on the constant Unit, so the key never changes across recompositions. The
                // block starts once when this body enters composition and keeps running until it
                // leaves.
                AnchoredGroupPath.LaunchedEffect(
                    composer,
                    Unit,
                    rememberedValue2 as suspend CoroutineScope.() -> Unit
                )
                // Safe calls make both counts null whenever the response or any level below it is
                // null. Example: limits.activities.remaining = 3 with limits.traces null gives
                // value 3 and value2 null. Reading state3.value subscribes this body, so a new
                // response recomposes it.
                val value = state3.value?.limits?.activities?.remaining
                val value2 = state3.value?.limits?.traces?.remaining
                val userLimitsResponse = state3.value
                // The same three instances as the second effect's keys, checked in a different
                // order in a separate slot. The result becomes the first argument of
                // MainNavigation.
                val changed3 = composer.changedInstance(model2) or composer.changedInstance(context) or
                    composer.changedInstance(model)
                var rememberedValue3 = composer.rememberedValue()
                if (changed3 || rememberedValue3 === Composer.Empty) {
                    rememberedValue3 = `NluSearchDialogKt$$ExternalSyntheticLambda0`(model2, context, model, 9)
                    composer.updateRememberedValue(rememberedValue3)
                }
                val function05 = rememberedValue3 as Function0<Unit>
                // This and the next three remembers each build a callback around the controller
                // with a different integer. Each lives in its own slot and is rebuilt only when
                // the controller instance changes.
                val changed4 = composer.changedInstance(navHostController)
                var rememberedValue4 = composer.rememberedValue()
                if (changed4 || rememberedValue4 === Composer.Empty) {
                    rememberedValue4 = `AuthActivity$$ExternalSyntheticLambda1`(navHostController, 10)
                    composer.updateRememberedValue(rememberedValue4)
                }
                val function06 = rememberedValue4 as Function2<Any?, Any?, Unit>
                val changed5 = composer.changedInstance(navHostController)
                var rememberedValue5 = composer.rememberedValue()
                if (changed5 || rememberedValue5 === Composer.Empty) {
                    rememberedValue5 = `AppNavigationKt$$ExternalSyntheticLambda17`(navHostController, 0)
                    composer.updateRememberedValue(rememberedValue5)
                }
                val function07 = rememberedValue5 as Function0<Unit>
                val changed6 = composer.changedInstance(navHostController)
                var rememberedValue6 = composer.rememberedValue()
                if (changed6 || rememberedValue6 === Composer.Empty) {
                    rememberedValue6 = `AppNavigationKt$$ExternalSyntheticLambda17`(navHostController, 1)
                    composer.updateRememberedValue(rememberedValue6)
                }
                val function08 = rememberedValue6 as Function0<Unit>
                val changed7 = composer.changedInstance(navHostController)
                var rememberedValue7 = composer.rememberedValue()
                if (changed7 || rememberedValue7 === Composer.Empty) {
                    rememberedValue7 = `AppNavigationKt$$ExternalSyntheticLambda17`(navHostController, 2)
                    composer.updateRememberedValue(rememberedValue7)
                }
                val function09 = rememberedValue7 as Function0<Unit>
                val changed8 = composer.changedInstance(navHostController)
                var rememberedValue8 = composer.rememberedValue()
                if (changed8 || rememberedValue8 === Composer.Empty) {
                    rememberedValue8 = `AppNavigationKt$$ExternalSyntheticLambda17`(navHostController, 3)
                    composer.updateRememberedValue(rememberedValue8)
                }
                val function010 = rememberedValue8 as Function0<Unit>
                // Keyed only on model2, so swapping the other view model or the controller does
                // not rebuild this callback.
                val changed9 = composer.changedInstance(model2)
                var rememberedValue9 = composer.rememberedValue()
                if (changed9 || rememberedValue9 === Composer.Empty) {
                    rememberedValue9 = `RoomDatabase$$ExternalSyntheticLambda1`(model2, 7)
                    composer.updateRememberedValue(rememberedValue9)
                }
                val function011 = rememberedValue9 as Function0<Unit>
                // Argument order is fixed by MainNavigation: null goes in the sixth position, the
                // two remaining counts and the full response follow the callback, and the trailing
                // 0 comes after the composer.
                MainNavigation(
                    function05,
                    function06,
                    uri,
                    function0,
                    model,
                    null,
                    function07,
                    function08,
                    function09,
                    function010,
                    captured8,
                    function011,
                    value,
                    value2,
                    userLimitsResponse,
                    composer,
                    0
                )
                return Unit
            }

            // Resolves three view models from the current owner, builds and remembers the profile
            // callbacks, then composes ProfileScreen. Any missing owner ends the branch early.
            1 -> {
                val context = captured5 as Context
                val function0 = captured7 as Function0<Unit>
                val function02 = captured0 as Function0<Unit>
                val function03 = captured1 as Function0<Unit>
                val userLimitsResponse = captured9 as UserLimitsResponse?
                val function04 = captured3 as Function0<Unit>
                val mutableState = captured4 as MutableState<String?>
                val mutableState2 = captured6 as MutableState<String?>
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // Each view model lookup sits in its own replaceable group with the same key. The
                // group is opened before reading the owner and closed right after viewModel
                // returns.
                composer.startReplaceableGroup(1729797275)
                // A null owner skips all three lookups and goes to the outermost else.
                val current: ViewModelStoreOwner? = LocalViewModelStoreOwner.getCurrent(composer)
                if (current != null) {
                    // Uses the owner's default creation extras when it provides a default factory;
                    // otherwise it falls back to CreationExtras.Empty.
                    val defaultViewModelCreationExtras: CreationExtras = if (current is HasDefaultViewModelProviderFactory) {
                        current.defaultViewModelCreationExtras
                    } else {
                        CreationExtras.Empty
                    }
                    // viewModel returns the ProfileViewModel already held in the owner's store for
                    // this class, or creates one through the default factory. Recompositions
                    // therefore get the same instance.
                    val viewModel1: ViewModel =
                        viewModel<ProfileViewModel>(
                            ProfileViewModel::class,
                            current,
                            null,
                            null,
                            defaultViewModelCreationExtras,
                            composer
                        )
                    composer.endReplaceableGroup()
                    val profileViewModel = viewModel1 as ProfileViewModel
                    composer.startReplaceableGroup(1729797275)
                    val current2: ViewModelStoreOwner? = LocalViewModelStoreOwner.getCurrent(composer)
                    if (current2 != null) {
                        val defaultViewModelCreationExtras2: CreationExtras = if (current2 is HasDefaultViewModelProviderFactory) {
                            current2.defaultViewModelCreationExtras
                        } else {
                            CreationExtras.Empty
                        }
                        val viewModel2: ViewModel =
                            viewModel<LayerViewModel>(
                                LayerViewModel::class,
                                current2,
                                null,
                                null,
                                defaultViewModelCreationExtras2,
                                composer
                            )
                        composer.endReplaceableGroup()
                        val layerViewModel = viewModel2 as LayerViewModel
                        // Despite its name, composerForLocal holds the Context taken from
                        // LocalContext, not a Composer. It builds a new ApiService on each
                        // composition and later keys one callback.
                        val composerForLocal = composer.consume(LocalContext)
                        // The application context comes from the captured Context, not from
                        // LocalContext. The cast at the factory call fails if it is not an
                        // Application.
                        val androidPrefsApp = context.applicationContext
                        val apiService = ApiService(composerForLocal)
                        // The factory is created on every composition. viewModel only uses it when
                        // the store holds no SettingsViewModel yet, so later factories are
                        // discarded.
                        val settingsViewModelFactory = SettingsViewModelFactory(
                            androidPrefsApp as Application,
                            apiService,
                            0
                        )
                        composer.startReplaceableGroup(1729797275)
                        val current3: ViewModelStoreOwner? = LocalViewModelStoreOwner.getCurrent(composer)
                        if (current3 != null) {
                            val defaultViewModelCreationExtras3: CreationExtras = if (current3 is HasDefaultViewModelProviderFactory) {
                                current3.defaultViewModelCreationExtras
                            } else {
                                CreationExtras.Empty
                            }
                            val viewModel3: ViewModel =
                                viewModel<SettingsViewModel>(
                                    SettingsViewModel::class,
                                    current3,
                                    null,
                                    settingsViewModelFactory,
                                    defaultViewModelCreationExtras3,
                                    composer
                                )
                            composer.endReplaceableGroup()
                            val settingsViewModel = viewModel3 as SettingsViewModel
                            // Has no change check, so the scope is created on first composition
                            // and the same scope is reused afterwards.
                            var rememberedValue = composer.rememberedValue()
                            if (rememberedValue === Composer.Empty) {
                                rememberedValue = AnchoredGroupPath.createCompositionCoroutineScope(composer)
                                composer.updateRememberedValue(rememberedValue)
                            }
                            val coroutineScope = rememberedValue as CoroutineScope
                            // The following run of remembers each wraps captured2 with a different
                            // integer. Each is rebuilt only when the controller instance changes,
                            // and their slot order must stay as written.
                            val changed1 = composer.changedInstance(captured2)
                            var rememberedValue2 = composer.rememberedValue()
                            if (changed1 || rememberedValue2 === Composer.Empty) {
                                rememberedValue2 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 16)
                                composer.updateRememberedValue(rememberedValue2)
                            }
                            val function05 = rememberedValue2 as Function0<Unit>
                            val changed2 = composer.changedInstance(captured2)
                            var rememberedValue3 = composer.rememberedValue()
                            if (changed2 || rememberedValue3 === Composer.Empty) {
                                rememberedValue3 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 20)
                                composer.updateRememberedValue(rememberedValue3)
                            }
                            val function06 = rememberedValue3 as Function0<Unit>
                            val changed3 = composer.changedInstance(captured2)
                            var rememberedValue4 = composer.rememberedValue()
                            if (changed3 || rememberedValue4 === Composer.Empty) {
                                rememberedValue4 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 21)
                                composer.updateRememberedValue(rememberedValue4)
                            }
                            val function07 = rememberedValue4 as Function0<Unit>
                            // Keyed on the SettingsViewModel instance. Since that instance comes
                            // from the store, this usually stays the same between compositions.
                            val changed4 = composer.changedInstance(settingsViewModel)
                            var rememberedValue5 = composer.rememberedValue()
                            if (changed4 || rememberedValue5 === Composer.Empty) {
                                rememberedValue5 = `RoomDatabase$$ExternalSyntheticLambda1`(settingsViewModel, 12)
                                composer.updateRememberedValue(rememberedValue5)
                            }
                            val function08 = rememberedValue5 as Function0<Unit>
                            val changed5 = composer.changedInstance(captured2)
                            var rememberedValue6 = composer.rememberedValue()
                            if (changed5 || rememberedValue6 === Composer.Empty) {
                                rememberedValue6 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 22)
                                composer.updateRememberedValue(rememberedValue6)
                            }
                            val function09 = rememberedValue6 as Function0<Unit>
                            val changed6 = composer.changedInstance(captured2)
                            var rememberedValue7 = composer.rememberedValue()
                            if (changed6 || rememberedValue7 === Composer.Empty) {
                                rememberedValue7 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 23)
                                composer.updateRememberedValue(rememberedValue7)
                            }
                            val function010 = rememberedValue7 as Function0<Unit>
                            val changed7 = composer.changedInstance(captured2)
                            var rememberedValue8 = composer.rememberedValue()
                            if (changed7 || rememberedValue8 === Composer.Empty) {
                                rememberedValue8 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 24)
                                composer.updateRememberedValue(rememberedValue8)
                            }
                            val function011 = rememberedValue8 as Function0<Unit>
                            val changed8 = composer.changedInstance(captured2)
                            var rememberedValue9 = composer.rememberedValue()
                            if (changed8 || rememberedValue9 === Composer.Empty) {
                                rememberedValue9 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 25)
                                composer.updateRememberedValue(rememberedValue9)
                            }
                            val function012 = rememberedValue9 as Function0<Unit>
                            val changed9 = composer.changedInstance(captured2)
                            var rememberedValue10 = composer.rememberedValue()
                            if (changed9 || rememberedValue10 === Composer.Empty) {
                                rememberedValue10 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 26)
                                composer.updateRememberedValue(rememberedValue10)
                            }
                            val function013 = rememberedValue10 as Function0<Unit>
                            val changed10 = composer.changedInstance(captured2)
                            var rememberedValue11 = composer.rememberedValue()
                            if (changed10 || rememberedValue11 === Composer.Empty) {
                                rememberedValue11 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 27)
                                composer.updateRememberedValue(rememberedValue11)
                            }
                            val function014 = rememberedValue11 as Function0<Unit>
                            val changed11 = composer.changedInstance(captured2)
                            var rememberedValue12 = composer.rememberedValue()
                            if (changed11 || rememberedValue12 === Composer.Empty) {
                                rememberedValue12 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 17)
                                composer.updateRememberedValue(rememberedValue12)
                            }
                            val function015 = rememberedValue12 as Function0<Unit>
                            // Has no change check, so it is built once from the two string states
                            // and kept in its slot for as long as this body stays composed.
                            var rememberedValue13 = composer.rememberedValue()
                            if (rememberedValue13 === Composer.Empty) {
                                rememberedValue13 = `SharesSheetKt$$ExternalSyntheticLambda19`(mutableState, mutableState2, 10)
                                composer.updateRememberedValue(rememberedValue13)
                            }
                            val function016 = rememberedValue13 as Function0<Unit>
                            val changed12 = composer.changedInstance(captured2)
                            var rememberedValue14 = composer.rememberedValue()
                            if (changed12 || rememberedValue14 === Composer.Empty) {
                                rememberedValue14 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 18)
                                composer.updateRememberedValue(rememberedValue14)
                            }
                            val function017 = rememberedValue14 as Function0<Unit>
                            val changed13 = composer.changedInstance(captured2)
                            var rememberedValue15 = composer.rememberedValue()
                            if (changed13 || rememberedValue15 === Composer.Empty) {
                                rememberedValue15 = `MainNavigationKt$$ExternalSyntheticLambda231`(captured2, 19)
                                composer.updateRememberedValue(rememberedValue15)
                            }
                            val function018 = rememberedValue15 as Function0<Unit>
                            // Rebuilt when the remembered scope, the LocalContext value or the
                            // captured Context changes. Because composerForLocal is read fresh
                            // each time, a different LocalContext replaces the callback.
                            val changed14 = composer.changedInstance(coroutineScope) or
                                composer.changedInstance(composerForLocal) or composer.changedInstance(context)
                            var rememberedValue16 = composer.rememberedValue()
                            if (changed14 || rememberedValue16 === Composer.Empty) {
                                rememberedValue16 = `MainNavigationKt$$ExternalSyntheticLambda265`(
                                    coroutineScope,
                                    composerForLocal,
                                    context,
                                    1
                                )
                                composer.updateRememberedValue(rememberedValue16)
                            }
                            val function019 = rememberedValue16 as Function0<Unit>
                            // Like the earlier unkeyed remember, this pairs the same two string
                            // states under a different integer and is built only once.
                            var rememberedValue17 = composer.rememberedValue()
                            if (rememberedValue17 === Composer.Empty) {
                                rememberedValue17 = `SharesSheetKt$$ExternalSyntheticLambda19`(mutableState, mutableState2, 11)
                                composer.updateRememberedValue(rememberedValue17)
                            }
                            val function020 = rememberedValue17 as Function0<Unit>
                            // Callbacks from the constructor are interleaved with remembered ones
                            // in the order ProfileScreen expects: captured7 and captured0 follow
                            // the first two, captured1 follows the next three, and captured3 comes
                            // after the limits snapshot.
                            ProfileScreen(
                                profileViewModel,
                                layerViewModel,
                                function05,
                                function06,
                                function0,
                                function02,
                                function07,
                                function08,
                                function09,
                                function03,
                                function010,
                                function011,
                                function012,
                                function013,
                                function014,
                                function015,
                                captured8,
                                function016,
                                function017,
                                function018,
                                function019,
                                userLimitsResponse,
                                function04,
                                function020,
                                composer,
                                0
                            )
                            // Reached only when all three owners were found and ProfileScreen was
                            // composed.
                            return Unit
                        }
                        // Reached when the third owner lookup finds nothing. The second and first
                        // lookups fail at the two else branches below, each passing the same
                        // message to m$3.
                        `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    } else {
                        `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    }
                } else {
                    `Util$$ExternalSyntheticLambda1`.`m$3`("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                }
                // Reached only after one of the three m$3 calls above, and gives null instead of
                // Unit.
                return null
            }

            else -> {
                // Branch 2 casts its slots back, builds an ApiService from LocalContext, remembers
                // the controller callbacks, and composes ActivitiesScreen.
                val model = captured1 as SharedHikeViewModel
                val state = captured0 as State<Boolean>
                val mutableState = captured9 as MutableState<User?>
                val mutableState2 = captured3 as MutableState<String?>
                val mutableState3 = captured4 as MutableState<Boolean>
                val parcelableSnapshotMutableIntState = captured5 as ParcelableSnapshotMutableIntState
                val parcelableSnapshotMutableIntState2 = captured6 as ParcelableSnapshotMutableIntState
                val parcelableSnapshotMutableIntState3 = captured7 as ParcelableSnapshotMutableIntState
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val currentComposer = p3 as Composer
                p4 as Int
                // The Boolean passed first to ActivitiesScreen is derived from state on each
                // composition.
                val stateFlag = `MainNavigation$lambda$1026$lambda$24`(state)
                // A new ApiService is built from the current LocalContext on each composition and
                // passed directly to the screen.
                val localContext = currentComposer.consume(LocalContext)
                val apiService = ApiService(localContext)
                // Rebuilt when either the view model or the controller instance changes; otherwise
                // the stored callback is reused.
                val changed1 = currentComposer.changedInstance(model) or currentComposer.changedInstance(captured2)
                var rememberedValue = currentComposer.rememberedValue()
                if (changed1 || rememberedValue === Composer.Empty) {
                    rememberedValue = `MainNavigationKt$$ExternalSyntheticLambda123`(model, captured2, 1)
                    currentComposer.updateRememberedValue(rememberedValue)
                }
                val function1 = rememberedValue as Function1<Any?, Unit>
                // Both reads of mutableState.value subscribe this body to the user state. A null
                // user makes both userName and avatarUrl null.
                val user = mutableState.value
                val userName = user?.name
                val user2 = mutableState.value
                val avatarUrl = user2?.avatarUrlWithHash
                val composableLambda: ComposableLambdaImpl = `lambda$22603122`
                val changed2 = currentComposer.changedInstance(captured2)
                var rememberedValue2 = currentComposer.rememberedValue()
                if (changed2 || rememberedValue2 === Composer.Empty) {
                    // Keyed only on the controller even though it also captures the two state
                    // holders, so a change to those holders alone does not rebuild it.
                    rememberedValue2 = `MainNavigationKt$$ExternalSyntheticLambda154`(captured2, mutableState2, mutableState3)
                    currentComposer.updateRememberedValue(rememberedValue2)
                }
                val function0 = rememberedValue2 as Function0<Unit>
                val changed3 = currentComposer.changedInstance(captured2)
                var rememberedValue3 = currentComposer.rememberedValue()
                if (changed3 || rememberedValue3 === Composer.Empty) {
                    // Three more controller-keyed callbacks built with different integers, each in
                    // its own slot after the one above.
                    rememberedValue3 = `MainNavigationKt$$ExternalSyntheticLambda154`(captured2, 14)
                    currentComposer.updateRememberedValue(rememberedValue3)
                }
                val function02 = rememberedValue3 as Function0<Unit>
                val changed4 = currentComposer.changedInstance(captured2)
                var rememberedValue4 = currentComposer.rememberedValue()
                if (changed4 || rememberedValue4 === Composer.Empty) {
                    rememberedValue4 = `MainNavigationKt$$ExternalSyntheticLambda154`(captured2, 15)
                    currentComposer.updateRememberedValue(rememberedValue4)
                }
                val function03 = rememberedValue4 as Function0<Unit>
                val changed5 = currentComposer.changedInstance(captured2)
                var rememberedValue5 = currentComposer.rememberedValue()
                if (changed5 || rememberedValue5 === Composer.Empty) {
                    rememberedValue5 = `MainNavigationKt$$ExternalSyntheticLambda154`(captured2, 16)
                    currentComposer.updateRememberedValue(rememberedValue5)
                }
                val function04 = rememberedValue5 as Function0<Unit>
                // Reading intValue subscribes this body, so a change to either int state
                // recomposes it and passes the new number to ActivitiesScreen.
                val intValue = parcelableSnapshotMutableIntState.intValue
                val intValue2 = parcelableSnapshotMutableIntState2.intValue
                var rememberedValue6 = currentComposer.rememberedValue()
                if (rememberedValue6 === Composer.Empty) {
                    // Has no change check, so it captures the third int state on first composition
                    // and keeps that callback.
                    rememberedValue6 = `RoomDatabase$$ExternalSyntheticLambda3`(parcelableSnapshotMutableIntState3, 7)
                    currentComposer.updateRememberedValue(rememberedValue6)
                }
                val function12 = rememberedValue6 as Function1<Any?, Unit>
                var rememberedValue7 = currentComposer.rememberedValue()
                if (rememberedValue7 === Composer.Empty) {
                    // Also unkeyed: built once around the string and Boolean states, then reused.
                    rememberedValue7 = `SharesSheetKt$$ExternalSyntheticLambda19`(mutableState2, mutableState3, 7)
                    currentComposer.updateRememberedValue(rememberedValue7)
                }
                val function05 = rememberedValue7 as Function0<Unit>
                // The flag from captured8 is passed between the int-state callback and the last
                // remembered callback. The trailing integer follows the composer.
                ActivitiesScreen(
                    stateFlag,
                    apiService,
                    function1,
                    userName,
                    avatarUrl,
                    composableLambda,
                    function0,
                    function02,
                    function03,
                    function04,
                    intValue,
                    intValue2,
                    function12,
                    captured8,
                    function05,
                    currentComposer,
                    196608
                )
                // Branch 2 has no early exit, so it always returns Unit after composing the
                // screen.
                return Unit
            }
        }
    }
}
