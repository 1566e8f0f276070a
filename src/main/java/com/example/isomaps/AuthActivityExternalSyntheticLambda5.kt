/*
 * A single Function2 class renders one of twenty-three small pieces of Compose UI and picks which
 * by the integer classId fixed at construction. Each instance holds three captured values in
 * field0, field1 and field2, and each branch casts them to the types that branch expects. Compose
 * calls invoke with the composer as p1 and the change bitmask as p2. Some branches only forward
 * the captures to another composable. Others build a button, list, row or scaffold in place, using
 * the composer's remember slots so that click handlers and effects are rebuilt only when their
 * inputs change.
 */
package com.example.isomaps

import android.content.Context
import androidx.camera.core.impl.DeferrableSurfaces
import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.interaction.MutableInteractionSourceImpl
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material.icons.filled.SearchKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.glance.unit.ColorProvider
import androidx.navigation.NavHostController
import coil.ImageLoader
import com.example.isomaps.components.LikersRowKt
import com.example.isomaps.components.`LikersRowKt$$ExternalSyntheticLambda0`
import com.example.isomaps.components.OfflineZoneUi
import com.example.isomaps.components.SouvenirsCardKt
import com.example.isomaps.components.TrialBannerViewKt
import com.example.isomaps.model.Hike
import com.example.isomaps.navigation.AppNavigationKt
import com.example.isomaps.ui.`ARPeaksScreenKt$$ExternalSyntheticLambda9`
import com.example.isomaps.ui.NluSearchDialogKt
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda0`
import com.example.isomaps.ui.WeatherSearchOverlayKt
import com.example.isomaps.ui.activities.ActivityCardTemplateKt
import com.example.isomaps.ui.activities.CommentsSectionKt
import com.example.isomaps.ui.components.ARPeaksComponentsKt
import com.example.isomaps.ui.components.ImageLightboxKt
import com.example.isomaps.util.OemBatteryGuard
import com.example.isomaps.viewmodel.ActivitiesViewModel
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.viewmodel.RecentMediaItem
import com.example.isomaps.viewmodel.TrackingViewModel
import com.example.isomaps.widget.WidgetPremiumOverlayKt
import com.isomaps.R
import kotlin.ranges.ClosedFloatingPointRange

// Shared composable body; classId selects which captured content is rendered.
class `AuthActivity$$ExternalSyntheticLambda5`(val field0: Any?, val field1: Any?, val field2: Any?, val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * The fourth argument is ignored, so this constructor builds the same instance as the primary
     * one with the same classId.
     */
    constructor(field0: Any?, field1: Any?, field2: Any?, unused: Int, classId: Int) : this(field0, field1, field2, classId)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Kept in a local because several branches build modifiers from the empty Modifier chain.
        val companion = Modifier.Companion
        // Sentinel that rememberedValue returns when a slot holds nothing yet, such as on first
        // composition; each remember block below compares against it by identity.
        val empty = Composer.Companion.Empty
        // Any classId outside 0 to 22, including a negative one, falls to the else branch, which
        // returns that composable's result rather than Unit.
        when (classId) {
            0 -> {
                // A capture that does not have the type this branch expects fails here with a
                // ClassCastException before any UI is emitted.
                val activity = field0 as AuthActivity
                val authViewModel = field1 as AuthenticationViewModel
                val profileViewModel = field2 as ProfileViewModel
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // Runs only when parameters changed or the group is not skippable
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The SnackbarHostState is created once and then read back from the same slot
                    // on every recomposition, so snackbars queued on it survive recomposition.
                    var rememberedSnackbar = composer.rememberedValue()
                    if (rememberedSnackbar === empty) {
                        rememberedSnackbar = SnackbarHostState()
                        composer.updateRememberedValue(rememberedSnackbar)
                    }
                    val snackbarHostState = rememberedSnackbar as SnackbarHostState
                    // These state holders are passed on as objects rather than read here, so the
                    // lambdas that receive them can read them in their own scopes.
                    val downloadingState = activity._isDownloading
                    val downloadedState = activity._isDownloaded
                    val title = StringResources_androidKt.stringResource(composer, R.string.update_title)
                    val updateLabel = StringResources_androidKt.stringResource(composer, R.string.update_updateNow)
                    // Reading the value during composition makes this group recompose when the
                    // downloaded flag changes, which is what re-keys the effect below.
                    val isDownloaded = downloadedState.value as Boolean
                    // changed compares values by equality and changedInstance compares the
                    // activity by identity; if any of them differs, the remembered effect is
                    // rebuilt so its closure never keeps an old title, label or activity.
                    val invalid = composer.changed(downloadedState) or composer.changed(title) or composer.changed(updateLabel) or
                        composer.changedInstance(activity)
                    var effect = composer.rememberedValue()
                    // The effect object is also created when the slot is still empty on first
                    // composition, even if nothing reports a change.
                    if (invalid || effect === empty) {
                        effect = `AuthActivity$onCreate$3$2$1$1`(snackbarHostState, title, updateLabel, activity, downloadedState, null, 0)
                        composer.updateRememberedValue(effect)
                    }
                    // Keyed on isDownloaded, so the effect is cancelled and started again each
                    // time the flag flips, for example from false to true once a download
                    // completes.
                    AnchoredGroupPath.LaunchedEffect(composer, isDownloaded, effect as Function2<Any?, Any?, Any?>)
                    // Each slot lambda goes through rememberComposableLambda with a fixed integer
                    // key, so the same lambda instance is reused across recompositions. One lambda
                    // captures the downloading state, one the snackbar host state, and one the
                    // activity and both view models.
                    CardKt.Scaffold_TvnljyQ(
                        null,
                        Utils_jvmKt.rememberComposableLambda(107794928, `AuthActivity$$ExternalSyntheticLambda7`(0, downloadingState), composer),
                        null,
                        Utils_jvmKt.rememberComposableLambda(34210350, `AuthActivity$$ExternalSyntheticLambda1`(snackbarHostState, 1), composer),
                        null, 0, 0L, 0L, null,
                        Utils_jvmKt.rememberComposableLambda(-826773883, `AuthActivity$$ExternalSyntheticLambda9`(activity, authViewModel, profileViewModel, 0), composer),
                        composer, 805309488, 501
                    )
                } else {
                    // Nothing in this branch changed, so the composer reuses the group's previous
                    // output as it is.
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val title = field0 as String
                val subtitle = field1 as String
                val content = field2 as ComposableLambdaImpl
                val composer = p1 as Composer
                // Pure forwarding branch: p2 is ignored, and the captured title, subtitle and
                // content go on with a fixed change mask adjusted through updateChangedFlags.
                LikersRowKt.GhostModule(title, subtitle, content, composer, AnchoredGroupPath.updateChangedFlags(385))
                return Unit
            }
            2 -> {
                val infoUrl = field0 as String
                val onDismiss = field1 as Function0<Unit>
                val onAction = field2 as Function1<Any?, Unit>
                val composer = p1 as Composer
                // This callee takes the flags and composer first and the captured values after
                // them, unlike most forwarding branches.
                LikersRowKt.FeatureInfoPopupWithWebView(AnchoredGroupPath.updateChangedFlags(433), composer, infoUrl, onDismiss, onAction)
                return Unit
            }
            3 -> {
                val likers = field0 as List<*>
                val onClick = field1 as Function0<Unit>
                val modifier = field2 as Modifier
                val composer = p1 as Composer
                // The likers list, click callback and modifier go through in capture order to draw
                // the row of likers.
                LikersRowKt.LikersRow(likers, onClick, modifier, composer, AnchoredGroupPath.updateChangedFlags(49))
                return Unit
            }
            4 -> {
                val viewModel = field0 as LoopsViewModel
                val onDismiss = field1 as Function0<Unit>
                val state = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                // Same skip test as branch 0; the click handler below is only rebuilt when this
                // group actually runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The view model is compared by identity and the callback by equality; the
                    // MutableState is not checked because the same holder object stays valid while
                    // its value changes.
                    val invalid = composer.changedInstance(viewModel) or composer.changed(onDismiss)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // The trailing 2 selects which body the shared handler class runs when the
                        // button is clicked; it captures the view model, the dismiss callback and
                        // the state.
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(viewModel, onDismiss, state, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    // The button's label content is a fixed composable lambda held elsewhere; only
                    // the click handler varies with the captures.
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, LikersRowKt.`_lambda$_627089661`,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val guidance = field0 as OemBatteryGuard.Guidance
                val context = field1 as Context
                val onDismiss = field2 as Function0<Unit>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // guidance and context are compared by identity, so a new Guidance object with
                    // equal contents still rebuilds the handler.
                    val invalid = composer.changedInstance(guidance) or composer.changedInstance(context) or composer.changed(onDismiss)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // Handler body 3 of the shared class, built around the guidance, context
                        // and dismiss callback.
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(guidance, context, onDismiss, 3)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, LikersRowKt.`lambda$221067840`,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val items = field0 as List<*>
                val imageLoader = field1 as ImageLoader
                val onItemClick = field2 as Function1<Any?, Unit>
                val composer = p1 as Composer
                // Forwarding branch; the composer comes in as the plain Composer interface because
                // no remember slots are used here.
                SouvenirsCardKt.SouvenirsCard(items, imageLoader, onItemClick, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            7 -> {
                val item = field0 as RecentMediaItem
                val imageLoader = field1 as ImageLoader
                val onClick = field2 as Function0<Unit>
                val composer = p1 as Composer
                // Draws one thumbnail for a single recent media item with the shared image loader.
                SouvenirsCardKt.SouvenirThumb(item, imageLoader, onClick, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            8 -> {
                val onDelete = field0 as Function1<Any?, Unit>
                val zone = field1 as OfflineZoneUi
                val state = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Only the delete callback and the zone identity decide whether the handler is
                    // rebuilt; the confirm state holder is captured but not compared.
                    val invalid = composer.changed(onDelete) or composer.changedInstance(zone)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // Handler body 5 gets the delete callback, the zone and the state.
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(onDelete, zone, state, 5)
                        composer.updateRememberedValue(onClick)
                    }
                    val onClickAction = onClick as Function0<Unit>
                    val contentPadding = ButtonDefaults.ContentPadding
                    // The button's container colour is the error colour of the ColorScheme read
                    // from LocalColorScheme, so it follows theme changes on recomposition.
                    CardKt.Button(onClickAction, null, false, null,
                        ButtonDefaults.buttonColors_ro_MJ88((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error,
                            0L, 0L, composer, 14), null, null, null, LikersRowKt.`_lambda$_510914703`, composer, 805306368, 494)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            9 -> {
                val items = field0 as ArrayList<*>
                val onMove = field1 as Function2<Any?, Any?, Unit>
                val onDone = field2 as Function0<Unit>
                val composer = p1 as Composer
                // Forwards the list, the move callback and the done callback to the reorder
                // overlay.
                TrialBannerViewKt.OverlayReorderList(items, onMove, onDone, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            10 -> {
                val viewModel = field0 as TrackingViewModel
                val navController = field1 as NavHostController
                val state = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Both captures are compared by identity; a new NavHostController or
                    // TrackingViewModel instance rebuilds the handler.
                    val invalid = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // Handler body 12 gets the view model, the nav controller and the state.
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(viewModel, navController, state, 12)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, AppNavigationKt.`lambda$788684459`,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            11 -> {
                val text = field0 as String
                val context = field1 as Context
                val state = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // text is compared by equality, so a new String with the same characters does
                    // not rebuild the handler.
                    val invalid = composer.changed(text) or composer.changedInstance(context)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        // The captures go to handler body 10 in a different order from the fields:
                        // context, state, then text.
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(context, state, text, 10)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, AppNavigationKt.`lambda$885360350`,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            12 -> {
                val suggestions = field0 as List<*>
                val examples = field1 as List<*>
                val onSelect = field2 as Function1<Any?, Unit>
                val composer = p1 as Composer
                // Suggestions and examples are forwarded as two separate lists together with the
                // selection callback.
                NluSearchDialogKt.SuggestionsHint(suggestions, examples, onSelect, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            13 -> {
                val searchFocusRequester = field0 as FocusRequester
                val query = field1 as String
                val onQueryChange = field2 as Function1<Any?, Unit>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Starts from the empty Modifier with 12 dp and 8 dp padding, then fills the
                    // full available width below.
                    val paddedModifier = OffsetKt.padding_VpY3zN4(companion, 12.0f, 8.0f)
                    val weight = 1.0f
                    val rowModifier = SizeKt.fillMaxWidth(paddedModifier, 1.0f)
                    val alignment = Alignment.Companion.CenterVertically
                    // Places children from the start edge and centres them vertically, so the
                    // icon, spacer and field share one centre line.
                    val measurePolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, alignment, composer, 48)
                    // The compound key hash and the current composition locals are captured before
                    // the node starts, because the node setters below need them.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    // Turns the modifier chain into its final form for this composer so the node
                    // can store it directly.
                    val materializedModifier = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor
                    // Row node: create on insert, reuse otherwise
                    composer.startReusableNode()
                    // On first insertion a new layout node is made; on later passes the existing
                    // node at this position is reused in place.
                    if (composer.inserting) {
                        composer.createNode(nodeConstructor)
                    } else {
                        composer.useNode()
                    }
                    // The setters run on every pass, but the Updater only writes a value into the
                    // node when it differs from what the node already holds.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written when the node is new or when the remembered hash no
                    // longer matches the current compoundKeyHash.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    // The modifier is set after the measure policy, locals and key hash, so the
                    // node holds all of its configuration before the first child is emitted.
                    Updater.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The search icon has no content description and is tinted with the
                    // onSurfaceVariant colour of the current scheme.
                    IconKt.Icon_ww6aTOc_2(SearchKt.getSearch(), null, null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, composer, 48, 4)
                    // Adds a fixed 8 dp gap between the icon and the text field.
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 8.0f))
                    // Weight must be strictly positive; a weight of zero or less would throw
                    // IllegalArgumentException here.
                    if (!(1.0f > 0.0f)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Weight 1.0 with fill true gives the text field all the row width left after
                    // the icon and spacer, and the focus requester lets callers move focus into
                    // the field.
                    val fieldModifier = FocusTraversalKt.focusRequester(
                        LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else weight, true), searchFocusRequester)
                    val transparent = Color.Transparent
                    // All five colour slots are set to transparent, so the field draws no visible
                    // fill or indicator of its own.
                    val colors = TabRowDefaults.colors_0hiis_0(transparent, transparent, transparent, transparent, transparent, 0L,
                        composer, 2147477391)
                    // The text field is driven by the captured query and change callback and is
                    // set to a single line.
                    CardKt.TextField(query, onQueryChange, fieldModifier, false, null, WeatherSearchOverlayKt.`lambda$635387286`,
                        null, null, null, true, 0, 0, null, colors, composer, 12582912, 12582912, 4063096)
                    // The trailing content is visible only while the query has at least one
                    // character; its lambda captures onQueryChange.
                    CrossfadeKt.`AnimatedVisibility$1`(query.length > 0, null, null, null, null,
                        Utils_jvmKt.rememberComposableLambda(-156960103, `LikersRowKt$$ExternalSyntheticLambda0`(onQueryChange, 5), composer),
                        composer, 1572870, 30)
                    // Closes the row node opened by startReusableNode; this call is needed to keep
                    // the composer's group structure balanced.
                    composer.end(true)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            14 -> {
                val items = field0 as List<*>
                val onSelect = field1 as Function1<Any?, Unit>
                val focusOwner = field2 as FocusOwner
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The list gets the surface colour as a rectangular background and then 6 dp
                    // of padding.
                    val listModifier = OffsetKt.`padding_VpY3zN4$default`(ImageKt.background_bw27NRU(companion,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface, ColorKt.RectangleShape), 0.0f, 6.0f, 1)
                    // If the items list is replaced by a different instance, even with equal
                    // contents, the LazyColumn content lambda is rebuilt.
                    val invalid = composer.changedInstance(items) or composer.changed(onSelect) or composer.changedInstance(focusOwner)
                    var content = composer.rememberedValue()
                    if (invalid || content === empty) {
                        content = `ARPeaksScreenKt$$ExternalSyntheticLambda9`(items, onSelect, focusOwner, 13)
                        composer.updateRememberedValue(content)
                    }
                    // All other LazyColumn parameters keep their defaults; only the modifier and
                    // the remembered content lambda vary.
                    LazyDslKt.LazyColumn(listModifier, null, null, false, null, null, null, false, null, content as Function1<Any?, Unit>,
                        composer, 0, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            15 -> {
                val hike = field0 as Hike
                val viewModel = field1 as ActivitiesViewModel
                val state = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val invalid = composer.changedInstance(hike) or composer.changedInstance(viewModel)
                    var onClick = composer.rememberedValue()
                    if (invalid || onClick === empty) {
                        onClick = `NluSearchDialogKt$$ExternalSyntheticLambda0`(hike, viewModel, state, 16)
                        composer.updateRememberedValue(onClick)
                    }
                    CardKt.TextButton(onClick as Function0<Unit>, null, false, null, null, null, CommentsSectionKt.`_lambda$_1126633629`,
                        composer, 805306368, 510)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            16 -> {
                val value = field0 as String
                val label = field1 as String
                val modifier = field2 as Modifier
                val composer = p1 as Composer
                ActivityCardTemplateKt.CardStatColumn(value, label, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            17 -> {
                val interactionSource = field0 as MutableInteractionSourceImpl
                val colors = field1 as TextFieldColors
                // Only the state's value is read, so the MutableState is handled here as a
                // read-only State.
                val state: State<*> = field2 as MutableState<*>
                val composer = p1 as ComposerImpl
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Passes the negation of the boolean state as the first argument, so true in
                    // the state gives false here, together with the shared interaction source, the
                    // given colours and a 24 dp rounded shape.
                    TabRowDefaults.`INSTANCE$2`.Container_4EFweAY(!(state.value as Boolean), false, interactionSource, null,
                        colors, RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0f), 0.0f, 0.0f, composer, 100663728, 200)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            18 -> {
                val range = field0 as ClosedFloatingPointRange<Float>
                val onRangeChange = field1 as Function1<Any?, Unit>
                val modifier = field2 as Modifier
                val composer = p1 as Composer
                // Forwards the current float range, its change callback and the modifier to the
                // distance slider.
                ARPeaksComponentsKt.DistanceRangeSlider(range, onRangeChange, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            19 -> {
                val message = field0 as String
                val onRetry = field1 as Function0<Unit>
                val modifier = field2 as Modifier
                val composer = p1 as Composer
                // Passes the error message, retry callback and modifier to the banner.
                ARPeaksComponentsKt.ARErrorBanner(message, onRetry, modifier, composer, AnchoredGroupPath.updateChangedFlags(1))
                return Unit
            }
            20 -> {
                val onClose = field0 as Function0<Unit>
                val onShowFilters = field1 as Function0<Unit>
                val modifier = field2 as Modifier
                val composer = p1 as Composer
                // As in branch 2, the flags and composer come first, followed by the modifier and
                // the two callbacks.
                ARPeaksComponentsKt.TopControls(AnchoredGroupPath.updateChangedFlags(1), composer, modifier, onClose, onShowFilters)
                return Unit
            }
            21 -> {
                val imageUrl = field0 as String
                val imageLoader = field1 as ImageLoader
                val onDismiss = field2 as Function0<Unit>
                val composer = p1 as Composer
                // Shows one image by URL through the shared loader, and onDismiss closes it.
                ImageLightboxKt.ImageLightbox(imageUrl, imageLoader, onDismiss, composer, AnchoredGroupPath.updateChangedFlags(385))
                return Unit
            }
            22 -> {
                val label = field0 as String
                val value = field1 as String
                val unit = field2 as String
                val composer = p1 as Composer
                // All three captures are strings: label, value and unit.
                DeferrableSurfaces.ElevStatCell(label, value, unit, composer, AnchoredGroupPath.updateChangedFlags(7))
                return Unit
            }
            else -> {
                // Unlike the other branches, p2 goes through unchanged as the change mask, and the
                // callee's result is returned as is.
                return WidgetPremiumOverlayKt.premiumOverlayContent(field0 as Context, field1 as ColorProvider,
                    field2 as ColorProvider, p1 as Composer, p2 as Int)
            }
        }
    }
}
