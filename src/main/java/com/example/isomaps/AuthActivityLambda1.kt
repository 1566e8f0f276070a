/*
 * Runs one of several small bodies behind a single two-argument function type, picking the body by
 * the integer classId given at construction and applying it to the one captured object. Most
 * bodies take a Composer and a changed-flags Int: they either emit UI (text, buttons, a column, a
 * theme) or skip when the composer allows it. Other bodies are plain callbacks: a layout-position
 * recorder, a reorder of an overlay list, a weather navigation, a search launch and a character
 * search. The class holds no mutable state. Every case casts its arguments to the exact types that
 * body expects, so the caller must pass matching types for the chosen classId.
 */
package com.example.isomaps

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TextKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.ViewModelKt
import androidx.navigation.NavHostController
import com.example.isomaps.components.DiscoveryWidgetKt
import com.example.isomaps.components.DotState
import com.example.isomaps.components.GoalsHeroCardKt
import com.example.isomaps.components.GoalsHeroRing
import com.example.isomaps.components.OfflineZoneUi
import com.example.isomaps.components.settings.SectionKt
import com.example.isomaps.model.ConditionsChip
import com.example.isomaps.model.ConditionsLeg
import com.example.isomaps.model.ConditionsLegStop
import com.example.isomaps.model.ConditionsListItem
import com.example.isomaps.model.ConditionsTab
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.GoalProjection
import com.example.isomaps.model.HikeKtLambda0
import com.example.isomaps.navigation.AppNavigationKt
import com.example.isomaps.navigation.MainNavigationKtLambda37
import com.example.isomaps.navigation.MainNavigationKtLambda39
import com.example.isomaps.network.FieldReportTypeDto
import com.example.isomaps.ui.ConditionsCardViewKt
import com.example.isomaps.ui.NluSearchDialogKt
import com.example.isomaps.ui.components.ARPeaksComponentsKt
import com.example.isomaps.ui.components.WeekOutlookCardKt
import com.example.isomaps.ui.theme.ThemeKt
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.TrackingViewModel
import com.google.gson.JsonObject
import com.isomaps.R
import kotlinx.coroutines.JobKt
import kotlinx.coroutines.flow.internal.`ChannelFlow$collect$2`

/**
 * Shared two-argument lambda; [classId] selects which body runs on the [captured] value.
 */
class AuthActivityLambda1(@JvmField val captured: Any?, @JvmField val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Secondary constructor that drops its middle Int argument. It forwards only captured and
     * classId, so two instances built with the same pair behave the same whatever that middle
     * value was.
     */
    constructor(captured: Any?, ignored: Int, classId: Int) : this(captured, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        // Every branch except the last returns this Unit. The last returns either a Pair or null.
        val unit = Unit
        // Each classId fixes both the type of captured and the meaning of first and second. A
        // mismatched pairing fails at the first cast with ClassCastException, not by falling
        // through to another branch.
        when (classId) {
            0 -> {
                val authActivity = captured as AuthActivity
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                // Skip check shared by the composable branches. When the low two bits of the flags
                // equal 2, the composer may skip and the else path jumps to the group end. Any
                // other value, for example 0 or 1, makes the body run.
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // The ProfileViewModel lookup sits in its own replaceable group, closed by
                    // end(false) below, so the slot table stays aligned between recompositions.
                    composer.startReplaceableGroup(1729797275)
                    // Without a ViewModelStoreOwner in the composition there is no store to
                    // resolve ProfileViewModel from, so this branch throws instead of continuing.
                    val current = LocalViewModelStoreOwner.getCurrent(composer)
                        ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
                    val creationExtras = if (current is HasDefaultViewModelProviderFactory) current.defaultViewModelCreationExtras else CreationExtras.Empty
                    val viewModel = ViewModelKt.viewModel(ProfileViewModel::class, current, null, null, creationExtras, composer)
                    composer.end(false)
                    val profileViewModel = viewModel as ProfileViewModel
                    // Non-short-circuit or, so both changedInstance checks always run and both
                    // record their slots, whichever one reports a change.
                    val changed = composer.changedInstance(authActivity) or composer.changedInstance(profileViewModel)
                    var rememberedValue = composer.rememberedValue()
                    // The effect lambda is rebuilt only when the activity or the view model
                    // instance changes, or on first composition when the slot is still Empty.
                    // Otherwise the stored one is reused.
                    if (changed || rememberedValue === Composer.Companion.Empty) {
                        rememberedValue = AuthActivityOnCreateLambda(authActivity, profileViewModel, null, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // Keyed on Unit, so the effect starts once when this group enters the
                    // composition. It is not restarted by a new remembered lambda on a later
                    // recomposition.
                    AnchoredGroupPath.LaunchedEffect(composer, unit, rememberedValue as Function2<*, *, *>)
                    val application = authActivity.application
                    // Creates the process-wide AndroidViewModelFactory on first use from the
                    // activity's application. Every later pass reuses the stored instance.
                    if (ViewModelProvider.AndroidViewModelFactory._instance == null) {
                        ViewModelProvider.AndroidViewModelFactory._instance = ViewModelProvider.AndroidViewModelFactory(application)
                    }
                    val androidViewModelFactory = ViewModelProvider.AndroidViewModelFactory._instance
                    val viewModelStore = authActivity.viewModelStore
                    val defaultViewModelCreationExtras = authActivity.defaultViewModelCreationExtras
                    // Built from the activity's own store, factory and extras, so the
                    // AuthenticationViewModel is scoped to the activity itself and not to the
                    // LocalViewModelStoreOwner used for ProfileViewModel above.
                    val biometricManager = BiometricManager(viewModelStore, androidViewModelFactory, defaultViewModelCreationExtras)
                    val authViewModelClass = AuthenticationViewModel::class
                    val qualifiedName = authViewModelClass.qualifiedName
                        ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                    // The key is the fixed prefix plus the class's qualified name. Lookups with
                    // the same key in this store resolve to the same stored instance across
                    // recompositions.
                    val authenticationViewModel = biometricManager.`getViewModel$lifecycle_viewmodel_release`("androidx.lifecycle.ViewModelProvider.DefaultKey:" + qualifiedName, authViewModelClass) as AuthenticationViewModel
                    // Both view models and the activity are passed into the themed content. The
                    // content lambda is remembered under a fixed key so it is stable between
                    // recompositions.
                    ThemeKt.IsomapsTheme(null, Utils_jvmKt.rememberComposableLambda(871462452, AuthActivityLambda5(authActivity, authenticationViewModel, profileViewModel, 0), composer), composer, 48, 1)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val snackbarHostState = captured as SnackbarHostState
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Emits only the snackbar host bound to the captured state. The snackbars
                    // themselves are shown elsewhere through that state.
                    CardKt.SnackbarHost(snackbarHostState, null, null, composer, 6, 6)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                val map = captured as SnapshotStateMap<Int, Pair<Int, Int>>
                val index = first as Int
                val coordinates = second as LayoutCoordinates
                // A node with no parent has nothing to measure against, and the Elvis below then
                // yields offset 0L, so left becomes 0.
                val parentLayoutCoordinates = coordinates.parentLayoutCoordinates
                // Packed offset: x lives in the upper 32 bits
                val offset = parentLayoutCoordinates?.localPositionOf_R5De75A(coordinates, 0L) ?: 0L
                val left = Float.fromBits((offset shr 32).toInt()).toInt()
                // Width is the upper 32 bits of the packed integer size. For a size packed from
                // width 120 and height 40, shifting right by 32 gives 120.
                val width = (coordinates.getSize_YbymL2g() shr 32).toInt()
                // Records the item's left edge and width, relative to its parent, under its index.
                // A repeated index overwrites the previous entry, so the map keeps only the latest
                // layout of each item.
                map.put(index, Pair(left, width))
                return unit
            }
            3 -> {
                // Forwards to a composable with the captured state and a fixed flag value of 1.
                // The incoming second argument is ignored, and the same pattern repeats in the
                // other forwarding branches.
                DiscoveryWidgetKt.ProgressDot(captured as DotState, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            4 -> {
                GoalsHeroCardKt.SportGoalRing(captured as GoalsHeroRing, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            5 -> {
                val guidance = captured as OemBatteryGuard.Guidance
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Builds a Column by hand: top vertical arrangement, start alignment and a
                    // plain Modifier.
                    val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val modifier = Modifier_jvmKt.materializeModifier(composer, Modifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    // A node is created on first insertion. On recomposition the existing node is
                    // reused instead.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The composite key hash is written to the node only when the node is new or
                    // the stored hash differs. This avoids redundant updates on unchanged
                    // recompositions.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)
                    // Body paragraph at 14sp with a 19sp line height. The guidance's brandLabel is
                    // filled into the string's format argument.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.oem_battery_body, arrayOf<Any?>(guidance.brandLabel), composer), null, 0L, TextUnitKt.getSp(14), null, null, null, 0L, null, null, TextUnitKt.getSp(19), 0, false, 0, 0, null, composer, 3072, 6, 130038)
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier, 12.0f))
                    // The step text comes from a resource id held in the guidance, so each brand
                    // can supply different instructions.
                    val steps = StringResources_androidKt.stringResource(composer, guidance.stepsRes)
                    val stepsSize = TextUnitKt.getSp(13)
                    val stepsLineHeight = TextUnitKt.getSp(18)
                    // The steps use the theme's onSurfaceVariant colour at 13sp and 18sp line
                    // height, so they read as secondary to the paragraph above.
                    TextKt.Text__4IGK_g(steps, null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, stepsSize, null, null, null, 0L, null, null, stepsLineHeight, 0, false, 0, 0, null, composer, 3072, 6, 130034)
                    // Closes the node opened by startReusableNode. It must pair with that call or
                    // the slot table would be unbalanced.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            6 -> {
                val friendUser = captured as FriendUser
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Shows the friend's display name with all default text styling.
                    TextKt.Text__4IGK_g(friendUser.displayName, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            7 -> {
                val offlineZoneUi = captured as OfflineZoneUi
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Confirmation text for deleting an offline zone, with the zone's name
                    // inserted into the string resource.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.download_delete_message, arrayOf<Any?>(offlineZoneUi.name), composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            8 -> {
                val overlayViewModel = captured as OverlayViewModel
                val fromIndex = first as Int
                val toIndex = second as Int
                val stateFlowImpl = overlayViewModel._overlayOrder
                // Works on a reversed copy, so fromIndex and toIndex count from the end of the
                // stored order. The stored value itself is never changed in place.
                val arrayList = ArrayList<String>((stateFlowImpl.value as Iterable<String>).reversed())
                // An out-of-range fromIndex leaves the state untouched. toIndex is instead
                // clamped, so an oversized target moves the item to the end of the reversed list.
                if (fromIndex >= 0 && fromIndex < arrayList.size) {
                    val moved = arrayList.removeAt(fromIndex)
                    arrayList.add(toIndex.coerceIn(0, arrayList.size), moved)
                    // Reversing back restores storage order. Example: stored [a,b,c] reverses to
                    // [c,b,a]. Moving 0 to 2 removes c to give [b,a], inserts at coerceIn(2,0,2)=2
                    // to give [b,a,c], and stores [c,a,b].
                    stateFlowImpl.updateState(null, arrayList.reversed())
                }
                return unit
            }
            9 -> {
                SectionKt.PresetPalette(captured as Function1<*, *>, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            10 -> {
                val navHostController = captured as NavHostController
                val lat = first as Double
                val lon = second as Double
                // The route is built by string concatenation of the two Double values, for example
                // lat 46.5 and lon 7.9 give "weather?lat=46.5&lon=7.9". The second argument
                // configures the navigation options.
                navHostController.navigate("weather?lat=" + lat + "&lon=" + lon, HikeKtLambda0(14))
                return unit
            }
            11 -> {
                val context = captured as Context
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    val changedInstance = composer.changedInstance(context)
                    var rememberedValue = composer.rememberedValue()
                    // The click handler is rebuilt only when the Context instance changes, so the
                    // TextButton gets a stable lambda across recompositions.
                    if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                        rememberedValue = MainNavigationKtLambda37(context, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    CardKt.TextButton(rememberedValue as Function0<*>, null, false, null, null, null, AppNavigationKt.contextButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            12 -> {
                val trackingViewModel = captured as TrackingViewModel
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    val changedInstance = composer.changedInstance(trackingViewModel)
                    var rememberedValue = composer.rememberedValue()
                    // Same caching as the context button: a new handler is made only for a
                    // different TrackingViewModel instance or on first composition.
                    if (changedInstance || rememberedValue === Composer.Companion.Empty) {
                        rememberedValue = MainNavigationKtLambda39(trackingViewModel, 0)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    CardKt.TextButton(rememberedValue as Function0<*>, null, false, null, null, null, AppNavigationKt.trackingButtonContent, composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            13 -> {
                ConditionsCardViewKt.ConditionsChipView(captured as ConditionsChip, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            14 -> {
                val conditionsTab = captured as ConditionsTab
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    val title = conditionsTab.title
                    // A null title renders as an empty Text, not as a missing element.
                    TextKt.Text__4IGK_g(title ?: "", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            15 -> {
                ConditionsCardViewKt.JourneyWalk(captured as ConditionsLeg, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            16 -> {
                ConditionsCardViewKt.ConditionsListRow(captured as ConditionsListItem, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            17 -> {
                ConditionsCardViewKt.JourneyStop(captured as ConditionsLegStop, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            18 -> {
                val nluSearchViewModel = captured as NluSearchViewModel
                val query = first as String
                val params = second as JsonObject
                // Running on the view model's scope ties the search coroutine's lifetime to the
                // view model, so clearing the view model cancels an unfinished search.
                val viewModelScope = androidx.lifecycle.ViewModelKt.getViewModelScope(nluSearchViewModel)
                // The query and the JSON parameters are handed to the coroutine body unchanged.
                // This call returns at once without waiting for the search.
                JobKt.`launch$default`(3, null, `ChannelFlow$collect$2`(nluSearchViewModel, query, params, null, 23), viewModelScope)
                return unit
            }
            19 -> {
                NluSearchDialogKt.cardBox(captured as ComposableLambdaImpl, first as Composer, AnchoredGroupPath.updateChangedFlags(7))
                return unit
            }
            20 -> {
                val pair = captured as Pair<*, *>
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    // Only the pair's first element is used, and it must be a String or the cast
                    // throws.
                    val label = pair.first as String
                    val fontSize = TextUnitKt.getSp(10)
                    val fontWeight = FontWeight.SemiBold
                    val textColor = Color.White
                    // Small badge label: white, semi-bold, 10sp, with 6 horizontal and 2 vertical
                    // padding.
                    TextKt.Text__4IGK_g(label, OffsetKt.padding_VpY3zN4(Modifier, 6.0f, 2.0f), textColor, fontSize, null, fontWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 200112, 0, 131024)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            21 -> {
                ARPeaksComponentsKt.ARReticule(captured as Modifier, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            22 -> {
                WeekOutlookCardKt.GoalRow(captured as GoalProjection, first as Composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            23 -> {
                val fieldReportTypeDto = captured as FieldReportTypeDto
                val changedFlags = second as Int
                val composer = first as ComposerImpl
                if (composer.shouldExecute((changedFlags and 3) != 2, changedFlags and 1)) {
                    var hint = fieldReportTypeDto.hint
                    // Falls back to a placeholder string resource when the report type has no
                    // hint.
                    if (hint == null) {
                        // The two branches open groups with different keys. A switch between
                        // having and not having a hint then replaces the group instead of
                        // mismatching the stored stringResource slot.
                        composer.startReplaceGroup(-1925744057)
                        hint = StringResources_androidKt.stringResource(composer, R.string.field_report_details_placeholder)
                        composer.end(false)
                    } else {
                        // An empty group keeps the group structure parallel to the null-hint
                        // branch.
                        composer.startReplaceGroup(-1925744460)
                        composer.end(false)
                    }
                    TextKt.Text__4IGK_g(hint, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val chars = captured as CharArray
                val charSequence = first as CharSequence
                val startIndex = second as Int
                // Case-sensitive search for the first of the captured characters at or after
                // startIndex.
                val index = charSequence.indexOfAny(chars, startIndex, false)
                // Returns the match position with length 1, or null when nothing matches. For
                // example, chars [',', ';'] in "a,b" from index 0 give Pair(1, 1).
                return if (index >= 0) Pair(index, 1) else null
            }
        }
    }
}
