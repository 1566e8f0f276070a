/*
 * Renders five different Jetpack Compose UI blocks from one `Function3`, and `classId` picks the
 * block inside `invoke`: a shares sheet, a chat search result list, a contact-sync sheet, a sheet
 * with a centered header and a lazy list, and a tabbed friends screen. Each public constructor
 * fixes a `classId` and packs its eight arguments into the generic slots `first`..`eighth` in its
 * own order, so what a slot holds depends on the constructor used. `invoke` is called as a
 * composable lambda: `p2` is the composer, `p3` the changed flags, and only the friends screen
 * reads `p1`. The layout branches emit their nodes directly through the composer, and most click
 * handlers are cached in remembered slots and rebuilt only when their key objects change. The
 * state values read during composition subscribe the block, so a later write to one of them
 * triggers recomposition.
 */
package com.example.isomaps.components

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TabRowKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnitKt
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import coil.ImageLoader
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.ARPeaksScreenLambda
import com.example.isomaps.ui.NluSearchDialogListLambda
import com.example.isomaps.ui.NluSearchDialogSearchLambda
import com.example.isomaps.ui.screens.AuthScreenContextLambda
import com.example.isomaps.ui.screens.AuthScreenKt
import com.example.isomaps.ui.screens.ChangelogScreenKt
import com.example.isomaps.ui.screens.ChatDetailScreenKt
import com.example.isomaps.ui.screens.ContactSyncSheetLambda
import com.example.isomaps.ui.screens.ContactsPhase
import com.example.isomaps.ui.screens.FAQScreenStateLambda
import com.example.isomaps.ui.screens.FriendsScreenModelLambda
import com.example.isomaps.ui.screens.FriendsScreenShareLambda
import com.example.isomaps.ui.screens.MapScreenListLambda
import com.example.isomaps.ui.screens.MapScreenStateLambda
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.SharesViewModel
import com.google.android.datatransport.runtime.`TransportImpl$$ExternalSyntheticLambda0`
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/** Composable content blocks for several sheets and screens; [classId] selects which one runs. */
class SharesSheetLambda private constructor(
    private val classId: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: MutableState<*>,
    private val sixth: MutableState<*>,
    private val seventh: State<*>,
    private val eighth: State<*>,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the contact-sync variant (`classId` 2). The slots are reordered as follows: scope
     * goes to `first`, model to `second`, context to `third`, launcher to `fourth`, phase to
     * `fifth`, selection to `sixth`, matches to `seventh` and shareLink to `eighth`. Case 2 reads
     * matches as a list and shareLink as a nullable string, and it passes selection only to the
     * match-list item builder.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        model: FriendsViewModel,
        launcher: ManagedActivityResultLauncher<*, *>,
        matches: MutableState<*>,
        phase: MutableState<*>,
        shareLink: MutableState<*>,
        selection: MutableState<*>,
    ) : this(2, scope, model, context, launcher, phase, selection, matches, shareLink)

    /**
     * Builds the header-and-list sheet (`classId` 3). Slots: scope to `first`, service to
     * `second`, selectedState to `third`, playingState to `fourth`, openState to `fifth`,
     * pageState to `sixth`, itemsState to `seventh` and loadingState to `eighth`. openState
     * reaches only the header button handler, and pageState reaches only the list builder.
     */
    constructor(
        openState: MutableState<*>,
        selectedState: MutableState<*>,
        playingState: MutableState<*>,
        pageState: MutableState<*>,
        itemsState: MutableState<*>,
        loadingState: MutableState<*>,
        service: ApiService,
        scope: CoroutineScope,
    ) : this(3, scope, service, selectedState, playingState, openState, pageState, itemsState, loadingState)

    /**
     * Builds the chat search variant (`classId` 1). Slots: loader to `first`, model to `second`,
     * scope to `third`, listState to `fourth`, searchState to `fifth`, resultState to `sixth`,
     * results to `seventh` and queryState to `eighth`. Only results is read for its value; the
     * other states are only handed to the result click handler.
     */
    constructor(
        loader: ImageLoader,
        model: ChatViewModel,
        searchState: MutableState<*>,
        scope: CoroutineScope,
        listState: LazyListState,
        results: State<*>,
        resultState: MutableState<*>,
        queryState: MutableState<*>,
    ) : this(1, loader, model, scope, listState, searchState, resultState, results, queryState)

    /**
     * Builds the shares sheet (`classId` 0). Slots: sent to `first`, clipboard to `second`,
     * context to `third`, shares to `fourth`, sheetState to `fifth`, selectedTab to `sixth`,
     * received to `seventh` and receiving to `eighth`. The sent list is a plain value fixed for
     * this instance, while received and receiving are states read on every composition.
     */
    constructor(
        sent: List<*>,
        clipboard: ClipboardManager,
        context: Context,
        shares: SharesViewModel,
        sheetState: MutableState<*>,
        selectedTab: ParcelableSnapshotMutableIntState,
        received: MutableState<*>,
        receiving: MutableState<*>,
    ) : this(0, sent, clipboard, context, shares, sheetState, selectedTab, received, receiving)

    /**
     * Builds the friends screen (`classId` 4). Slots: onOpen to `first`, model to `second`,
     * sentInvites to `third`, loading to `fourth`, removeState to `fifth`, selectedTab to `sixth`,
     * friends to `seventh` and receivedInvites to `eighth`. Case 4 reads friends, receivedInvites
     * and sentInvites as lists and loading as a Boolean.
     */
    constructor(
        onOpen: Function1<*, *>,
        model: FriendsViewModel,
        selectedTab: ParcelableSnapshotMutableIntState,
        friends: MutableState<*>,
        receivedInvites: MutableState<*>,
        sentInvites: MutableState<*>,
        loading: MutableState<*>,
        removeState: MutableState<*>,
    ) : this(4, onOpen, model, sentInvites, loading, removeState, selectedTab, friends, receivedInvites)

    /**
     * Entry point Compose calls with (content parameter, composer, changed flags); `p2` must be a
     * `ComposerImpl` and `p3` an `Int`, or the casts throw. Each branch casts its slots back to
     * the types its constructor stored, so a `classId` paired with slots from another constructor
     * would fail with `ClassCastException`. Every path returns `Unit`, except an unknown contact
     * phase in case 2, which returns null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Empty base `Modifier` from which each size, padding and alignment chain below starts.
        val modifier = Modifier
        val unit = Unit
        // `Composer.Empty` is what `rememberedValue` returns for a slot never written, so each
        // `=== none` test below means the first composition of that remember site.
        val none = Composer.Companion.Empty
        // The constructors only produce ids 0 to 4; the `else` branch serves 4 and would also
        // catch any other value.
        when (classId) {
            // Shares sheet: header with close button, sent and received tabs
            0 -> {
                // `first` was fixed at construction and is not observed as state, so a different
                // sent list only appears when a new instance of this class is composed.
                val sent = first as List<Nothing>
                val clipboard = second as ClipboardManager
                val context = third as Context
                val shares = fourth as SharesViewModel
                // Reading `intValue` during composition subscribes this block, so switching tabs
                // recomposes both the tab row and the content branch below.
                val selectedTab = sixth as ParcelableSnapshotMutableIntState
                val composer = p2 as ComposerImpl
                val flags = p3 as Int
                // Skip test on the changed flags. For example, flags 0x10 gives 0x10 after masking
                // and a clear low bit, so the composer may skip and keep the previous output.
                // Flags 0x0 or 0x11 do not equal 0x10 after masking, so the block runs.
                if (!(composer.shouldExecute((flags and 0x11) != 0x10, flags and 0x1))) {
                    composer.skipToGroupEnd()
                } else {
                    // Outer column stacks the header, the tabs and the content from top to start.
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0x0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    // Full width with only a bottom padding of 32dp; the default mask 7 leaves
                    // start, top and end at their defaults.
                    val materialized = Modifier_jvmKt.materializeModifier(composer, OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(modifier, 1.0f), 0.0f, 0.0f, 0.0f, 32.0f, 7))
                    // Opens a layout node, creating it on first insertion and reusing the existing
                    // one afterwards. The measure policy, composition locals, key hash and
                    // modifier are then written into it, and the matching `end(true)` closes it;
                    // every layout below follows this same open, fill and close order.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    // The key-hash write only runs for a new node or when the stored hash differs
                    // from the current group hash, which avoids redundant updates on
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    
                    // `SpaceBetween` pushes the title to the start and the button to the end of
                    // the header row, with 16dp horizontal and 8dp vertical padding.
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, composer, 0x36)
                    val compoundKeyHash2 = composer.compoundKeyHash
                    val currentCompositionLocalScope2 = composer.currentCompositionLocalScope()
                    val materialized2 = Modifier_jvmKt.materializeModifier(composer, OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(modifier, 1.0f), 16.0f, 8.0f))
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope2, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash2) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash2, composer, compoundKeyHash2, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized2, ComposeUiNode.Companion.SetModifier)
                    
                    // The title is looked up from resources on every composition, so it follows
                    // the current locale.
                    val string = StringResources_androidKt.stringResource(composer, R.string.shares_title)
                    // Reads the theme typography from `LocalTypography`; the title uses
                    // `titleMedium` with bold weight.
                    val typography = (composer.consume(TypographyKt.LocalTypography) as Typography)
                    TextKt.Text__4IGK_g(
                        string, null, 0L, 0L, null,
                        FontWeight.Bold,
                        null, 0L, null, null, 0L, 0, false, 0, 0, typography.titleMedium, composer, 0x30000, 0x0, 0xFFDE
                    )
                    // Remembered with no keys, so one handler is built on first composition and
                    // kept. That is consistent only because `fifth` is a constructor value that
                    // cannot change for this instance.
                    var rememberedValue = composer.rememberedValue()
                    if (rememberedValue === none) {
                        rememberedValue = SharesSheetStateLambda(13, fifth)
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // `FilledTonalButton` whose content is a prebuilt composable lambda held by
                    // `LikersRowKt`.
                    CardKt.FilledTonalButton(rememberedValue as Function0<Unit>, null, false, null, null, null, null, LikersRowKt.`lambda$1652974283`, composer, 0x30000006, 0x1FE)
                    // Closes the header row node opened above; the tab row that follows becomes
                    // the next child of the outer column.
                    composer.end(true)
                    
                    // `rememberComposableLambda` keeps one lambda instance under its key and
                    // updates it in place, so the tab row does not see a new content object on
                    // each pass. The tabs get the selected-tab state and the received-list state.
                    TabRowKt.TabRow_pAZo6Ak(
                        selectedTab.intValue, null, 0L, 0L, null, null,
                        Utils_jvmKt.rememberComposableLambda(1292425385, SharesSheetShareTabsLambda(selectedTab, seventh, 0), composer),
                        composer, 0x180000, 0x3E
                    )
                    
                    // While the receiving flag is true, the tab content is replaced by a spinner
                    // and neither list is composed.
                    if (eighth.value as Boolean) {
                        // Each branch runs in its own replace group with a distinct key, so
                        // flipping between loading and content discards the other branch's slots
                        // instead of misreading its remembered handlers.
                        composer.startReplaceGroup(-498494451)
                        
                        val boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                        val compoundKeyHash3 = composer.compoundKeyHash
                        val currentCompositionLocalScope3 = composer.currentCompositionLocalScope()
                        // Full-width box 200dp tall that centers the spinner.
                        val materialized3 = Modifier_jvmKt.materializeModifier(composer, SizeKt.height_3ABfNKs(SizeKt.fillMaxWidth(modifier, 1.0f), 200.0f))
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.Companion.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, boxMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, currentCompositionLocalScope3, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash3) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash3, composer, compoundKeyHash3, ComposeUiNode.Companion.SetCompositeKeyHash)
                        }
                        Updater.set_impl(composer, materialized3, ComposeUiNode.Companion.SetModifier)
                        
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, composer, 0x0, 0x1F)
                        // `end(true)` closes the box node and `end(false)` the replace group; the
                        // ends must mirror the starts in reverse order.
                        composer.end(true)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-498288704)
                        // Tab 0 shows the sent list and tab 1 the received list; any other index
                        // opens and closes an empty group, so nothing is drawn.
                        when (selectedTab.intValue) {
                            0 -> {
                                composer.startReplaceGroup(-847356121)
                                // Uses `or` rather than `||` so both `changedInstance` calls
                                // always run. Each call records its key in the slot table, and
                                // short-circuiting would leave a slot unread and shift every later
                                // remembered value.
                                val share = composer.changedInstance(clipboard) or composer.changedInstance(context)
                                var rememberedValue2 = composer.rememberedValue()
                                if (share || rememberedValue2 === none) {
                                    // Share handler built from the clipboard and the context; it
                                    // is rebuilt whenever either instance differs from the one
                                    // recorded.
                                    rememberedValue2 = ARPeaksScreenLambda(4, clipboard, context)
                                    composer.updateRememberedValue(rememberedValue2)
                                }
                                val onShare = rememberedValue2 as (Any?) -> Unit
                                val changedInstance = composer.changedInstance(shares)
                                var rememberedValue3 = composer.rememberedValue()
                                if (changedInstance || rememberedValue3 === none) {
                                    // Second callback for the sent list, taken from the shares
                                    // model in mode 0 and rebuilt only when the model instance
                                    // changes.
                                    rememberedValue3 = SharesSheetModelLambda(shares, 0)
                                    composer.updateRememberedValue(rememberedValue3)
                                }
                                LikersRowKt.SentSharesList(sent, onShare, rememberedValue3 as (Any?) -> Unit, composer, 0x0)
                                composer.end(false)
                            }
                            1 -> {
                                composer.startReplaceGroup(-847339006)
                                // The received list is read only in this branch, so on tab 0 this
                                // block does not take its value here.
                                val received = seventh.value as List<Nothing>
                                val changedInstance = composer.changedInstance(shares)
                                var rememberedValue4 = composer.rememberedValue()
                                if (changedInstance || rememberedValue4 === none) {
                                    // Two handlers come from the same model with modes 1 and 2.
                                    // Each has its own key check and remember slot, so both
                                    // persist independently across recompositions.
                                    rememberedValue4 = SharesSheetModelLambda(shares, 1)
                                    composer.updateRememberedValue(rememberedValue4)
                                }
                                val onAccept = rememberedValue4 as (Any?) -> Unit
                                val changedInstance2 = composer.changedInstance(shares)
                                var rememberedValue5 = composer.rememberedValue()
                                if (changedInstance2 || rememberedValue5 === none) {
                                    rememberedValue5 = SharesSheetModelLambda(shares, 2)
                                    composer.updateRememberedValue(rememberedValue5)
                                }
                                // `ReceivedSharesList` takes the list, the mode-1 handler and the
                                // mode-2 handler, in that order.
                                LikersRowKt.ReceivedSharesList(received, onAccept, rememberedValue5 as (Any?) -> Unit, composer, 0x0)
                                composer.end(false)
                            }
                            else -> {
                                // Empty group for an out-of-range tab keeps the group structure
                                // balanced.
                                composer.startReplaceGroup(-503274527)
                                composer.end(false)
                            }
                        }
                        // Closes the tab-content replace group, then the outer column node.
                        composer.end(false)
                    }
                    composer.end(true)
                }
                return unit
            }
            // Chat search results list
            1 -> {
                // Unlike the other cases, there is no `shouldExecute` skip test and `p3` is
                // ignored: the block runs in full each time it is invoked. It emits no node of its
                // own and hands everything to `SearchResultsList`.
                val loader = first as ImageLoader
                val model = second as ChatViewModel
                val scope = third as CoroutineScope
                val listState = fourth as LazyListState
                val queryState = eighth as MutableState<*>
                val composer = p2 as ComposerImpl
                // Reading `results.value` subscribes this block, so each new result list
                // recomposes it.
                val results = seventh.value as List<Nothing>
                val changedInstance = composer.changedInstance(model)
                val searchState = fifth
                // `changed` compares by equality and `changedInstance` by identity. Model and
                // scope are compared by identity; searchState and listState are compared with
                // `changed`. resultState and queryState are captured by the handler but are not
                // keys, since they are fixed per instance.
                val changed = changedInstance or composer.changed(searchState) or composer.changedInstance(scope) or composer.changed(listState)
                var rememberedValue = composer.rememberedValue()
                if (changed || rememberedValue === none) {
                    // Handler with one argument that closes over the model, the scope, the result
                    // and query states, the search state and the list state.
                    rememberedValue = NluSearchDialogSearchLambda(model, scope, sixth, queryState, searchState, listState)
                    composer.updateRememberedValue(rememberedValue)
                }
                ChatDetailScreenKt.SearchResultsList(
                    results,
                    loader,
                    rememberedValue as (Any?) -> Unit,
                    composer,
                    0x0
                )
                // Returns `Unit` because the search list is the whole output of this block.
                return unit
            }
            // Contact sync sheet, one layout per ContactsPhase
            2 -> {
                val context = third as Context
                val scope = first as CoroutineScope
                val model = second as FriendsViewModel
                val launcher = fourth as ManagedActivityResultLauncher<*, *>
                val composer = p2 as ComposerImpl
                val flags = p3 as Int
                // Same skip test as case 0: masked flags of 0x10 with a clear low bit let the
                // composer reuse the previous output.
                if (!(composer.shouldExecute((flags and 0x11) != 0x10, flags and 0x1))) {
                    composer.skipToGroupEnd()
                } else {
                    val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0x0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val currentCompositionLocalScope = composer.currentCompositionLocalScope()
                    // Full width with 16dp horizontal padding, where mask 2 leaves vertical at its
                    // default, plus 24dp of bottom padding.
                    val materialized = Modifier_jvmKt.materializeModifier(composer, OffsetKt.`padding_qDBjuR0$default`(OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(modifier, 1.0f), 16.0f, 0.0f, 2), 0.0f, 0.0f, 0.0f, 24.0f, 7))
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    
                    // Title in `titleLarge` with a 12dp gap below it.
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(composer, R.string.friend_contact_sync),
                        OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 0.0f, 0.0f, 12.0f, 7),
                        0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).titleLarge, composer, 0x30030, 0x0, 0xFFDC
                    )
                    
                    // Reading `phase.value` subscribes the sheet to phase changes. Layouts are
                    // chosen by enum ordinal, so reordering the `ContactsPhase` entries changes
                    // which layout each phase shows.
                    val phase = fifth
                    when ((phase.value as ContactsPhase).ordinal) {
                        0 -> {
                            composer.startReplaceGroup(-1914673202)
                            // Four keys joined with `or` so that all of them are recorded. A new
                            // context, scope, model or launcher rebuilds the start handler.
                            val share = composer.changedInstance(context) or composer.changedInstance(scope) or composer.changedInstance(model) or composer.changedInstance(launcher)
                            var getInitialConfig = composer.rememberedValue()
                            if (share || getInitialConfig === none) {
                                // The start handler receives the phase state along with the
                                // launcher, scope and model; mode 0 separates it from the rescan
                                // handler built further down.
                                getInitialConfig = ContactSyncSheetLambda(context, launcher, scope, phase, model, 0)
                                composer.updateRememberedValue(getInitialConfig)
                            }
                            // Full-width start button; its label is a prebuilt composable lambda.
                            CardKt.Button(getInitialConfig as Function0<Unit>, SizeKt.fillMaxWidth(modifier, 1.0f), false, null, null, null, null, null, ChangelogScreenKt.`_lambda$_1196695634`, composer, 0x30000030, 0x1FC)
                            composer.end(false)
                        }
                        1 -> {
                            composer.startReplaceGroup(-1914420645)
                            
                            // Start-aligned row, vertically centered, holding a 20dp spinner and
                            // the searching text.
                            val rowMeasurePolicy2 = RowKt.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 0x30)
                            val compoundKeyHash4 = composer.compoundKeyHash
                            val currentCompositionLocalScope4 = composer.currentCompositionLocalScope()
                            val materialized4 = Modifier_jvmKt.materializeModifier(composer, modifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(ComposeUiNode.Companion.Constructor)
                            } else {
                                composer.useNode()
                            }
                            Updater.set_impl(composer, rowMeasurePolicy2, ComposeUiNode.Companion.SetMeasurePolicy)
                            Updater.set_impl(composer, currentCompositionLocalScope4, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                            if (composer.inserting || composer.rememberedValue() != compoundKeyHash4) {
                                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash4, composer, compoundKeyHash4, ComposeUiNode.Companion.SetCompositeKeyHash)
                            }
                            Updater.set_impl(composer, materialized4, ComposeUiNode.Companion.SetModifier)
                            
                            ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(SizeKt.size_3ABfNKs(modifier, 20.0f), 0L, 0.0f, 0L, 0, composer, 0x6, 0x1E)
                            // The searching text comes from a helper called with 12f, the string
                            // resource and the base modifier; the text itself has default styling.
                            TextKt.Text__4IGK_g(`WorkerUpdater$$ExternalSyntheticOutline0`.m(12.0f, R.string.friend_contact_searching, composer, composer, modifier), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0x0, 0x0, 0x1FFFE)
                            composer.end(true)
                            composer.end(false)
                        }
                        2 -> {
                            composer.startReplaceGroup(-1914045917)
                            
                            // Column stacking the denied message, an 8dp spacer and a button.
                            val columnMeasurePolicy2 = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0x0)
                            val compoundKeyHash5 = composer.compoundKeyHash
                            val currentCompositionLocalScope5 = composer.currentCompositionLocalScope()
                            val materialized5 = Modifier_jvmKt.materializeModifier(composer, modifier)
                            composer.startReusableNode()
                            if (composer.inserting) {
                                composer.createNode(ComposeUiNode.Companion.Constructor)
                            } else {
                                composer.useNode()
                            }
                            Updater.set_impl(composer, columnMeasurePolicy2, ComposeUiNode.Companion.SetMeasurePolicy)
                            Updater.set_impl(composer, currentCompositionLocalScope5, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                            if (composer.inserting || composer.rememberedValue() != compoundKeyHash5) {
                                `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash5, composer, compoundKeyHash5, ComposeUiNode.Companion.SetCompositeKeyHash)
                            }
                            Updater.set_impl(composer, materialized5, ComposeUiNode.Companion.SetModifier)
                            
                            // The denied message uses the theme's `onSurfaceVariant` color.
                            TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composer, R.string.friend_contact_denied), null, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0x0, 0x0, 0x1FFFA)
                            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, 8.0f))
                            val changedInstance5 = composer.changedInstance(context)
                            var rememberedValue5 = composer.rememberedValue()
                            if (changedInstance5 || rememberedValue5 === none) {
                                // Button handler built from the context alone, with mode 1; it is
                                // rebuilt only when the context instance changes.
                                rememberedValue5 = AuthScreenContextLambda(context, 1)
                                composer.updateRememberedValue(rememberedValue5)
                            }
                            CardKt.Button(rememberedValue5 as Function0<Unit>, null, false, null, null, null, null, null, ChangelogScreenKt.`lambda$1411464044`, composer, 0x30000000, 0x1FE)
                            composer.end(true)
                            composer.end(false)
                        }
                        3 -> {
                            composer.startReplaceGroup(-1913102587)
                            // With no matches, a message, a hint and a share button are shown;
                            // otherwise a header and a capped list are shown.
                            val isEmpty = (seventh.value as List<*>).isEmpty()
                            if (isEmpty) {
                                composer.startReplaceGroup(-1913149676)
                                TextKt.Text__4IGK_g(
                                    StringResources_androidKt.stringResource(composer, R.string.friend_contact_noMatches),
                                    null,
                                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0x0, 0x0, 0x1FFFA
                                )
                                // The hint text comes from a helper called with 8f, the hint
                                // string resource and the base modifier, and is drawn in
                                // `bodySmall`.
                                val hint = `WorkerUpdater$$ExternalSyntheticOutline0`.`m$1`(8.0f, R.string.friend_contact_noMatchesShareHint, composer, composer, modifier)
                                TextKt.Text__4IGK_g(
                                    hint,
                                    null,
                                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall, composer, 0x0, 0x0, 0xFFFA
                                )
                                // Null while no share link exists; the button below is created
                                // disabled in that case.
                                val shareLink = eighth.value as String?
                                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, 12.0f))
                                // The share button is only enabled once a link is available
                                val hasLink = shareLink != null
                                // `changed(shareLink)` compares strings by equality, so a new link
                                // rebuilds the share handler and a click never uses an older link.
                                val changedLink = composer.changed(shareLink) or composer.changedInstance(context)
                                var rememberedValue6 = composer.rememberedValue()
                                if (changedLink || rememberedValue6 === none) {
                                    // The handler captures the link as it is at this moment, which
                                    // may be null while the button is disabled.
                                    rememberedValue6 = FriendsScreenShareLambda(context, shareLink)
                                    composer.updateRememberedValue(rememberedValue6)
                                }
                                CardKt.OutlinedButton(rememberedValue6 as Function0<Unit>, SizeKt.fillMaxWidth(modifier, 1.0f), hasLink, null, null, null, null, ChangelogScreenKt.`lambda$1436627442`, composer, 0x30000030, 0x1F8)
                                composer.end(false)
                            } else {
                                composer.startReplaceGroup(-1911516503)
                                TextKt.Text__4IGK_g(
                                    StringResources_androidKt.stringResource(composer, R.string.friend_contact_matchesHeader),
                                    OffsetKt.`padding_qDBjuR0$default`(modifier, 0.0f, 0.0f, 0.0f, 8.0f, 7),
                                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall, composer, 0x30, 0x0, 0xFFF8
                                )
                                
                                // `changed(seventh)` tests the state object, not its list. The
                                // item builder reads the list itself when the lazy column runs, so
                                // new matches show without rebuilding it.
                                val share2 = composer.changed(seventh) or composer.changedInstance(model)
                                var rememberedValue2 = composer.rememberedValue()
                                if (share2 || rememberedValue2 === none) {
                                    // The builder also gets the model and the selection state from
                                    // `sixth`, in mode 4.
                                    rememberedValue2 = MapScreenListLambda(seventh, model, sixth, 4)
                                    composer.updateRememberedValue(rememberedValue2)
                                }
                                // Max height 400dp with the minimum left at its default (mask 1).
                                // A long match list therefore scrolls inside that cap, and the
                                // rescan button below stays visible; items are spaced 4dp apart.
                                LazyDslKt.LazyColumn(
                                    SizeKt.`heightIn_VpY3zN4$default`(modifier, 0.0f, 400.0f, 1),
                                    null, null, false, Arrangement.SpacedAligned(4.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                                    null, null, false, null, rememberedValue2 as (Any?) -> Unit, composer, 0x6006, 0x1EE
                                )
                                composer.end(false)
                            }
                            
                            // A 12dp spacer and the rescan button follow both the empty and
                            // non-empty results, because they sit after the inner replace group.
                            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(modifier, 12.0f))
                            val share3 = composer.changedInstance(context) or composer.changedInstance(scope) or composer.changedInstance(model) or composer.changedInstance(launcher)
                            var rememberedValue3 = composer.rememberedValue()
                            if (share3 || rememberedValue3 === none) {
                                // Same captures as the start handler but mode 1, with the same
                                // four identity keys.
                                rememberedValue3 = ContactSyncSheetLambda(context, launcher, scope, phase, model, 1)
                                composer.updateRememberedValue(rememberedValue3)
                            }
                            CardKt.OutlinedButton(rememberedValue3 as Function0<Unit>, SizeKt.fillMaxWidth(modifier, 1.0f), false, null, null, null, null, ChangelogScreenKt.`_lambda$_490306921`, composer, 0x30000030, 0x1FC)
                            composer.end(false)
                        }
                        else -> {
                            // An ordinal past 3 ends its replace group, calls the helper and
                            // returns null instead of `Unit`.
                            composer.startReplaceGroup(-338854137)
                            composer.end(false)
                            `TransportImpl$$ExternalSyntheticLambda0`.m()
                            return null
                        }
                    }
                    // Closes the outer column of the contact sheet.
                    composer.end(true)
                }
                return unit
            }
            // Sheet with a centered title, a close button and a lazy list
            3 -> {
                val scope = first as CoroutineScope
                val service = second as ApiService
                val selectedState = third as MutableState<*>
                val playingState = fourth as MutableState<*>
                val itemsState = seventh as MutableState<*>
                val loadingState = eighth as MutableState<*>
                val composer = p2 as ComposerImpl
                val flags = p3 as Int
                // Same skip test: masked flags equal to 0x10 with a clear low bit allow reuse of
                // the previous output.
                if (!(composer.shouldExecute((flags and 0x11) != 0x10, flags and 0x1))) {
                    composer.skipToGroupEnd()
                } else {
                    val columnMeasurePolicy3 = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0x0)
                    val compoundKeyHash6 = composer.compoundKeyHash
                    val currentCompositionLocalScope6 = composer.currentCompositionLocalScope()
                    // Column limited to 90% of the available height.
                    val materialized6 = Modifier_jvmKt.materializeModifier(composer, SizeKt.fillMaxHeight(modifier, 0.9f))
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy3, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope6, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash6) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash6, composer, compoundKeyHash6, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized6, ComposeUiNode.Companion.SetModifier)
                    
                    // Header box; its children set their own alignment, so the `TopStart` default
                    // only applies to unaligned content.
                    val boxMeasurePolicy2 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val compoundKeyHash7 = composer.compoundKeyHash
                    val currentCompositionLocalScope7 = composer.currentCompositionLocalScope()
                    val materialized7 = Modifier_jvmKt.materializeModifier(composer, OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(modifier, 1.0f), 16.0f, 6.0f))
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxMeasurePolicy2, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope7, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash7) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash7, composer, compoundKeyHash7, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized7, ComposeUiNode.Companion.SetModifier)
                    
                    val boxScope = BoxScopeInstance
                    // Title centered in the box at 17sp with semi-bold weight.
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(composer, R.string.flyover_video_music_all),
                        with(boxScope) { modifier.align(Alignment.Companion.Center) },
                        0L,
                        TextUnitKt.getSp(17),
                        null,
                        FontWeight.SemiBold,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0x30C00, 0x0, 0x1FFD4
                    )
                    
                    // Header handler remembered without keys; it captures the open, selected and
                    // playing states, all fixed for this instance.
                    var rememberedValue6 = composer.rememberedValue()
                    if (rememberedValue6 === none) {
                        rememberedValue6 = MapScreenStateLambda(fifth, selectedState, playingState, 3)
                        composer.updateRememberedValue(rememberedValue6)
                    }
                    // Aligned `CenterEnd` so the button shares the header line with the centered
                    // title but sits on the right.
                    CardKt.TextButton(rememberedValue6 as Function0<Unit>, with(boxScope) { modifier.align(Alignment.Companion.CenterEnd) }, false, null, null, null, ChangelogScreenKt.`_lambda$_238290939`, composer, 0x30000006, 0x1FC)
                    // Closes the header box node; the list that follows is the column's next
                    // child.
                    composer.end(true)
                    
                    // Keys are only scope and service, by identity; the five states the builder
                    // captures are fixed per instance.
                    val changed = composer.changedInstance(scope) or composer.changedInstance(service)
                    var rememberedValue7 = composer.rememberedValue()
                    if (changed || rememberedValue7 === none) {
                        // The list builder gets the page, selected, playing, items and loading
                        // states, the scope and the service, in mode 3.
                        rememberedValue7 = NluSearchDialogListLambda(sixth, selectedState, playingState, itemsState, scope, service, loadingState, 3)
                        composer.updateRememberedValue(rememberedValue7)
                    }
                    // `LayoutWeightElement(1f, fill = true)` gives the list all the height left in
                    // the 90% column after the header.
                    LazyDslKt.LazyColumn(
                        LayoutWeightElement(1.0f, true), null, null, false, null, null, null, false, null,
                        rememberedValue7 as (Any?) -> Unit, composer, 0x0, 0x1FE
                    )
                    // Closes the outer column of this sheet.
                    composer.end(true)
                }
                return unit
            }
            // Friends screen: tab row with friends, received and sent invites
            else -> {
                // onOpen comes from the caller and is passed straight to the tabs without a
                // remember, since it is already a stable instance from outside.
                val onOpen = first as (Any?) -> Unit
                val friendsModel = second as FriendsViewModel
                val selectedTab = sixth as ParcelableSnapshotMutableIntState
                val sentInvites = third as State<*>
                val loading = fourth as State<*>
                // Padding supplied by the enclosing layout through `p1`; it is applied before
                // filling the size.
                val innerPadding = p1 as PaddingValues
                val composer = p2 as ComposerImpl
                var flags = p3 as Int
                // When the flags leave the padding's change state open (bits 0x6 clear), it is
                // checked here: 4 marks it changed and 2 marks it the same. For example, flags
                // 0x10 with the same padding becomes 0x12.
                if ((flags and 0x6) == 0) {
                    flags = flags or (if (composer.changed(innerPadding)) 4 else 2)
                }
                // Continuing the example: 0x12 masked with 0x13 equals 0x12, so the composer may
                // skip. A changed padding gives 0x14, which masks to 0x10 and forces the block to
                // run.
                if (!(composer.shouldExecute((flags and 0x13) != 0x12, flags and 0x1))) {
                    composer.skipToGroupEnd()
                } else {
                    val columnMeasurePolicy4 = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0x0)
                    val compoundKeyHash8 = composer.compoundKeyHash
                    val currentCompositionLocalScope8 = composer.currentCompositionLocalScope()
                    // Padding is applied first and the fill after it, so the content fills the
                    // space inside the insets rather than the full parent.
                    val materialized8 = Modifier_jvmKt.materializeModifier(composer, OffsetKt.padding(modifier, innerPadding).then(SizeKt.FillWholeMaxSize))
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(ComposeUiNode.Companion.Constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnMeasurePolicy4, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, currentCompositionLocalScope8, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash8) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash8, composer, compoundKeyHash8, ComposeUiNode.Companion.SetCompositeKeyHash)
                    }
                    Updater.set_impl(composer, materialized8, ComposeUiNode.Companion.SetModifier)
                    
                    // Tab row colored with the theme background and primary. Its tabs get the
                    // selected-tab state and the friends, received and sent list states, in mode
                    // 19.
                    TabRowKt.TabRow_pAZo6Ak(
                        selectedTab.intValue,
                        null,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).background,
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary,
                        null, null,
                        Utils_jvmKt.rememberComposableLambda(-1563331418, SharesSheetFriendTabsLambda(selectedTab, seventh, eighth, sentInvites, 19), composer),
                        composer, 0x180000, 0x32
                    )
                    
                    // While loading is true, a full-size centered spinner replaces the tab content
                    // and no list is composed.
                    if (loading.value as Boolean) {
                        composer.startReplaceGroup(-1642281461)
                        val boxMeasurePolicy3 = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                        val compoundKeyHash9 = composer.compoundKeyHash
                        val currentCompositionLocalScope9 = composer.currentCompositionLocalScope()
                        val materialized9 = Modifier_jvmKt.materializeModifier(composer, SizeKt.FillWholeMaxSize)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(ComposeUiNode.Companion.Constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, boxMeasurePolicy3, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, currentCompositionLocalScope9, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        if (composer.inserting || composer.rememberedValue() != compoundKeyHash9) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash9, composer, compoundKeyHash9, ComposeUiNode.Companion.SetCompositeKeyHash)
                        }
                        Updater.set_impl(composer, materialized9, ComposeUiNode.Companion.SetModifier)
                        
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, composer, 0x0, 0x1F)
                        composer.end(true)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-1642027199)
                        // Tab 0 shows friends, tab 1 received invites and tab 2 sent invites; any
                        // other index draws nothing.
                        when (selectedTab.intValue) {
                            0 -> {
                                composer.startReplaceGroup(362674840)
                                val friends = seventh.value as List<Nothing>
                                var rememberedValue8 = composer.rememberedValue()
                                // Remembered without keys and built from `removeState` in mode 23;
                                // it stays valid because `fifth` is fixed for this instance.
                                if (rememberedValue8 === none) {
                                    rememberedValue8 = FAQScreenStateLambda(23, fifth)
                                    composer.updateRememberedValue(rememberedValue8)
                                }
                                // `FriendsListTab` receives the list, the remove-state handler and
                                // onOpen.
                                AuthScreenKt.FriendsListTab(friends, rememberedValue8 as (Any?) -> Unit, onOpen, composer, 0x30)
                                composer.end(false)
                            }
                            1 -> {
                                composer.startReplaceGroup(362682221)
                                // The received invites are read only in this branch, so other tabs
                                // do not take the value here.
                                val received = eighth.value as List<Nothing>
                                val changedInstance2 = composer.changedInstance(friendsModel)
                                var rememberedValue9 = composer.rememberedValue()
                                if (changedInstance2 || rememberedValue9 === none) {
                                    // Two handlers come from the same model, modes 0 and 1, each
                                    // keyed on the model instance with its own remember slot.
                                    rememberedValue9 = FriendsScreenModelLambda(friendsModel, 0)
                                    composer.updateRememberedValue(rememberedValue9)
                                }
                                val onDecline = rememberedValue9 as (Any?) -> Unit
                                val changedInstance3 = composer.changedInstance(friendsModel)
                                var rememberedValue10 = composer.rememberedValue()
                                if (changedInstance3 || rememberedValue10 === none) {
                                    rememberedValue10 = FriendsScreenModelLambda(friendsModel, 1)
                                    composer.updateRememberedValue(rememberedValue10)
                                }
                                // `ReceivedInvitesTab` gets the list, the mode-0 handler, the
                                // mode-1 handler and onOpen, in that order.
                                AuthScreenKt.ReceivedInvitesTab(received, onDecline, rememberedValue10 as (Any?) -> Unit, onOpen, composer, 0x0)
                                composer.end(false)
                            }
                            2 -> {
                                composer.startReplaceGroup(362692100)
                                // The sent invites are read only while tab 2 is selected.
                                val sent = sentInvites.value as List<Nothing>
                                val changedInstance4 = composer.changedInstance(friendsModel)
                                var rememberedValue11 = composer.rememberedValue()
                                if (changedInstance4 || rememberedValue11 === none) {
                                    // Mode-2 handler from the model, rebuilt only when the model
                                    // instance changes.
                                    rememberedValue11 = FriendsScreenModelLambda(friendsModel, 2)
                                    composer.updateRememberedValue(rememberedValue11)
                                }
                                AuthScreenKt.SentInvitesTab(sent, rememberedValue11 as (Any?) -> Unit, composer, 0x0)
                                composer.end(false)
                            }
                            else -> {
                                // Empty group for an unknown tab index keeps the group structure
                                // balanced.
                                composer.startReplaceGroup(-1647462956)
                                composer.end(false)
                            }
                        }
                        // Closes the tab-content replace group, then the outer column node.
                        composer.end(false)
                    }
                    composer.end(true)
                }
                return unit
            }
        }
    }
}
