/*
 * Renders two unrelated Compose bodies behind one three-argument function, and the kind field
 * chooses which one runs: kind 0 draws a download picker with a search field, a height-capped lazy
 * list and Cancel/Download buttons, and kind 1 draws a friend's profile page. Both constructors
 * pack their inputs into the same shared fields, so a field's meaning and runtime type depend on
 * kind, and invoke casts each field back before using it. Every layout node goes through the same
 * steps: build a measure policy, start a reusable node, create or reuse it, set its policy,
 * locals, key hash and modifier, emit its children, then end it. Callbacks live in the composer's
 * remembered slots and are rebuilt only when the instances they depend on change. Each conditional
 * branch opens a replace group with its own key, so flipping a condition never reuses the other
 * branch's slots.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.`Arrangement$SpacedAligned`
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.PaddingValuesImpl
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.room.`InvalidationTracker$$ExternalSyntheticLambda0`
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.PublicActivity
import com.example.isomaps.model.UserInvite
import com.example.isomaps.model.UserProfileResponse
import com.example.isomaps.model.YearlyStatsEntry
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda46`
import com.example.isomaps.ui.activities.ActivityCardTemplateKt
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import okhttp3.`Protocol$Companion`
import org.maplibre.android.geometry.LatLng
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.text.`Regex$$ExternalSyntheticLambda1`

/**
 * Composable content shared by the offline download picker (kind 0) and the friend profile screen (kind 1).
 */
@Suppress("UNCHECKED_CAST")
class MapScreenLambda65 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke: 0 for the download picker built by the first constructor, 1
     * for the profile page built by the second. Any value other than 0 runs the profile branch.
     */
    @JvmField val kind: Int
    /**
     * Kind 0: the first list given to the lazy list content. Kind 1: a state read through State
     * whose Boolean value means loading. Together with a missing profile, it decides whether only
     * a spinner is drawn.
     */
    @JvmField val listOrLoading: Any?
    @JvmField val queryOrProfile: MutableState<*>
    /**
     * Kind 0: the second list given to the lazy list content. Kind 1: the FriendUser whose avatar
     * and bio are used when the loaded profile lacks them. It is also a key for rebuilding the
     * follow callback.
     */
    @JvmField val listOrUser: Any?
    @JvmField val listOrName: Any?
    @JvmField val stateOrInvite: Any?
    @JvmField val stateOrFollowersClick: Any?
    @JvmField val stateOrFollowers: MutableState<*>
    /**
     * Kind 0 passes lastForwardedState only into the download callback. Kind 1 stores the
     * following count, which is only displayed here.
     */
    @JvmField val stateOrFollowing: MutableState<*>
    /**
     * Kind 0: the SnapshotStateList of selected items; Download stays disabled while it is empty.
     * Kind 1: the FriendsViewModel handed to the invite and follow callbacks and compared by
     * instance to decide when they are rebuilt.
     */
    @JvmField val selectionOrViewModel: Any?
    @JvmField val scopeOrInviteCallback: Any?
    @JvmField val dialogOrFollowState: MutableState<*>
    /**
     * Kind 0: the Android Context handed to the download callback and used as one of its rebuild
     * keys. Kind 1: a state whose Boolean value shows the private-profile message under the
     * buttons.
     */
    @JvmField val contextOrPrivateState: Any?
    @JvmField val viewModelOrActivityClick: Any?
    @JvmField val locationOrConfirmState: MutableState<*>

    /**
     * Builds the download-picker variant. Arguments do not go to the field whose name matches them
     * in order; for example, pendingItems goes to listOrName, optionsState to stateOrInvite and
     * statusState to stateOrFollowersClick. invoke's kind 0 branch reads the fields with exactly
     * this mapping.
     */
    constructor(
        itemList: List<*>,
        otherItemList: List<*>,
        queryState: MutableState<*>,
        selectedItems: SnapshotStateList<*>,
        pendingItems: List<*>,
        scope: CoroutineScope,
        context: Context,
        model: OfflineMapViewModel,
        dialogState: MutableState<*>,
        locationState: MutableState<*>,
        optionsState: MutableState<*>,
        statusState: MutableState<*>,
        forwardedState: MutableState<*>,
        lastForwardedState: MutableState<*>,
    ) {
        // Setting kind to 0 here is what makes the casts in invoke's kind 0 branch match the
        // values stored below.
        this.kind = 0
        this.listOrLoading = itemList
        this.listOrUser = otherItemList
        this.queryOrProfile = queryState
        this.selectionOrViewModel = selectedItems
        this.listOrName = pendingItems
        this.scopeOrInviteCallback = scope
        this.contextOrPrivateState = context
        this.viewModelOrActivityClick = model
        this.dialogOrFollowState = dialogState
        this.locationOrConfirmState = locationState
        this.stateOrInvite = optionsState
        this.stateOrFollowersClick = statusState
        this.stateOrFollowers = forwardedState
        this.stateOrFollowing = lastForwardedState
    }

    /**
     * Builds the friend-profile variant. The two counts arrive as
     * ParcelableSnapshotMutableIntState because invoke reads their intValue. The callbacks are
     * stored as raw function types and cast back to () -> Unit or Function1 where they are used.
     */
    constructor(
        loadingState: MutableState<*>,
        profileState: MutableState<*>,
        user: FriendUser,
        name: String,
        invite: UserInvite?,
        onFollowersClick: Function0<*>,
        followersCount: ParcelableSnapshotMutableIntState,
        followingCount: ParcelableSnapshotMutableIntState,
        model: FriendsViewModel,
        onInviteHandled: Function0<*>,
        followState: MutableState<*>,
        privateState: MutableState<*>,
        onActivityClick: Function1<*, *>,
        confirmState: MutableState<*>,
    ) {
        // Kind 1 routes invoke to the profile branch, whose casts expect the field mapping set in
        // this constructor.
        this.kind = 1
        this.listOrLoading = loadingState
        this.queryOrProfile = profileState
        this.listOrUser = user
        this.listOrName = name
        this.stateOrInvite = invite
        this.stateOrFollowersClick = onFollowersClick
        this.stateOrFollowers = followersCount
        this.stateOrFollowing = followingCount
        this.selectionOrViewModel = model
        this.scopeOrInviteCallback = onInviteHandled
        this.dialogOrFollowState = followState
        this.contextOrPrivateState = privateState
        this.viewModelOrActivityClick = onActivityClick
        this.locationOrConfirmState = confirmState
    }

    /**
     * Compose calls this with a receiver, the composer and the changed bitmask. Kind 0 ignores the
     * receiver, while kind 1 casts it to PaddingValues. Both branches return Unit after emitting
     * their nodes, or after skipping.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        // rememberedValue returns this sentinel for a slot that has never been written. Every
        // remember block below compares against it with === so its value is created only on first
        // composition.
        val empty = `Composer$Companion`.Empty
        when (kind) {
            0 -> {
                val itemList = listOrLoading as List<*>
                val otherItemList = listOrUser as List<*>
                val selectedItems = selectionOrViewModel as SnapshotStateList<*>
                val pendingItems = listOrName as List<*>
                val coroutineScope = scopeOrInviteCallback as CoroutineScope
                val context = contextOrPrivateState as Context
                val model = viewModelOrActivityClick as OfflineMapViewModel
                val optionsState = stateOrInvite as MutableState<*>
                val statusState = stateOrFollowersClick as MutableState<*>
                val composer = composerArg as Composer
                val changed = changedArg as Int
                // 0x11 keeps bits 0 and 4, and the result equals 16 only when bit 4 is set and bit
                // 0 is clear. For example, changed = 16 gives 16, so shouldRun is false and the
                // body may be skipped; changed = 17 gives 17 and the body runs.
                val shouldRun = (changed and 0x11) != 16
                val impl = composer as ComposerImpl
                // shouldExecute combines the low bit with shouldRun. When it returns false,
                // nothing in this branch is emitted and the earlier output stays in place.
                if (impl.shouldExecute(shouldRun, changed and 1)) {
                    val companion = `Modifier$Companion`.`$$INSTANCE`
                    // The inner call pads 20 horizontally and leaves the vertical side at its
                    // default (mask 2). The outer call adds 24 at the bottom only, because mask 7
                    // leaves start, top and end at their defaults.
                    val columnModifier = OffsetKt.`padding_qDBjuR0$default`(
                        OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(companion, 1.0f), 20.0f, 0.0f, 2),
                        0.0f, 0.0f, 0.0f, 24.0f, 7
                    )
                    // Children stack from the top and align to the start edge. The column node
                    // opened below stays open until the second end(true) at the bottom of this
                    // branch.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, impl, 0)
                    // The key hash, the composition locals and the materialized modifier are read
                    // at the caller's position before the node starts. They are written into the
                    // node right after it is created or reused.
                    val keyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(impl, columnModifier)
                    val nodeFactory = `ComposeUiNode$Companion`.Constructor
                    impl.startReusableNode()
                    // inserting is true the first time this slot is composed, so a new layout node
                    // is created. On recomposition the existing node is reused, and only the
                    // properties set below are refreshed.
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    val setPolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setPolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(impl, localMap, setLocals)
                    val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // The key hash is pushed to the node only when inserting or when it differs
                    // from the value remembered in the slot. This avoids a node update on
                    // recompositions where the position is unchanged.
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        impl.updateRememberedValue(keyHash)
                        impl.apply(keyHash, setKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(impl, materialized, setModifier)
                    // The title uses the titleMedium style from LocalTypography in bold, with 12
                    // of padding underneath before the search field.
                    val title = StringResources_androidKt.stringResource(impl, R.string.download_pick_title)
                    val titleMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    val weight = FontWeight.Bold
                    TextKt.Text__4IGK_g(
                        title, OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 12.0f, 7),
                        0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl,
                        196656, 0, 65500
                    )
                    val queryState = queryOrProfile
                    val query = queryState.value as String
                    val fieldModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // This remember has no keys, so the change handler is created once around this
                    // queryState and kept for the slot's lifetime. The field shows queryState's
                    // current String value on every pass.
                    var onQueryChange = impl.rememberedValue()
                    if (onQueryChange === empty) {
                        onQueryChange = `MapScreenKt$$ExternalSyntheticLambda13`(19, queryState)
                        impl.updateRememberedValue(onQueryChange)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(
                        query, onQueryChange as (String) -> Unit, fieldModifier, false, false, null,
                        `ComposableSingletons$MapScreenKt`.`_lambda$_656824066`, null, null, null, null, null, null,
                        null, true, 0, 0, null, null, impl, 1573296, 12582912, 8257464
                    )
                    OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                    // Only the maximum is set here; mask 1 leaves the minimum at its default. The
                    // list is therefore capped at 380 but can shrink to its content, so a long
                    // list scrolls inside this box instead of stretching the column.
                    val listModifier = SizeKt.`heightIn_VpY3zN4$default`(companion, 0.0f, 380.0f, 1)
                    // The list builder is rebuilt whenever either list instance changes.
                    // selectedItems is captured but not used as a key, so changes to its contents
                    // alone do not replace the builder.
                    val listChanged = impl.changedInstance(itemList) or impl.changedInstance(otherItemList)
                    var listContent = impl.rememberedValue()
                    if (listChanged || listContent === empty) {
                        // The builder receives both lists and the selection list. The trailing 7
                        // is passed as given.
                        listContent = `MapScreenKt$$ExternalSyntheticLambda43`(itemList, otherItemList, selectedItems, 7)
                        impl.updateRememberedValue(listContent)
                    }
                    LazyDslKt.LazyColumn(
                        listModifier, null, null, false, null, null, null, false, null,
                        listContent as (LazyListScope) -> Unit, impl, 6, 510
                    )
                    OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 14.0f))
                    val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The row puts 12 between the two buttons and centers them vertically, and it
                    // fills the width set by rowModifier.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        `Arrangement$SpacedAligned`(12.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                        `Alignment$Companion`.CenterVertically, impl, 54
                    )
                    val rowKeyHash = impl.compoundKeyHash
                    val rowLocalMap = impl.currentCompositionLocalScope()
                    val rowMaterialized = Modifier_jvmKt.materializeModifier(impl, rowModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, rowPolicy, setPolicy)
                    Updater.set_impl(impl, rowLocalMap, setLocals)
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        impl.updateRememberedValue(rowKeyHash)
                        impl.apply(rowKeyHash, setKeyHash)
                    }
                    Updater.set_impl(impl, rowMaterialized, setModifier)
                    // The Cancel callback is remembered with no keys, built once around
                    // dialogState.
                    var onCancel = impl.rememberedValue()
                    val dialogState = dialogOrFollowState
                    if (onCancel === empty) {
                        onCancel = `MapScreenKt$$ExternalSyntheticLambda21`(14, dialogState)
                        impl.updateRememberedValue(onCancel)
                    }
                    val cancelClick = onCancel as () -> Unit
                    // Inlined weight validation of Modifier.weight(1f)
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    CardKt.OutlinedButton(
                        cancelClick,
                        LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true), false,
                        null, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$1056877634`, impl,
                        805306374, 508
                    )
                    val noSelection = selectedItems.isEmpty()
                    val locationState = locationOrConfirmState
                    // Download is enabled only when at least one item is selected and a location
                    // is known. For example, three selected items with a null location give false,
                    // and an empty selection gives false whatever the location.
                    val canDownload = !noSelection && (locationState.value as LatLng?) != null
                    if (!(1.0f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val element = LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true)
                    // The download callback is rebuilt when any of these four instances changes.
                    // The state holders it also captures are not compared, so it keeps the holders
                    // it was first built with.
                    val downloadChanged = impl.changedInstance(pendingItems) or impl.changedInstance(coroutineScope) or
                        impl.changedInstance(context) or impl.changedInstance(model)
                    var onDownload = impl.rememberedValue()
                    if (downloadChanged || onDownload === empty) {
                        // The callback captures the pending list, the view model, every state
                        // holder this branch received, the selection, the coroutine scope and the
                        // context. Everything the download needs is therefore available when it is
                        // clicked.
                        onDownload = `MapScreenKt$$ExternalSyntheticLambda146`(
                            pendingItems, model, dialogState, locationState, optionsState,
                            queryState, selectedItems, coroutineScope, context, statusState, stateOrFollowers,
                            stateOrFollowing
                        )
                        impl.updateRememberedValue(onDownload)
                    }
                    // canDownload is passed as the enabled flag, so the click callback can fire
                    // only while the selection-and-location condition holds.
                    CardKt.Button(
                        onDownload as () -> Unit, element, canDownload, null, null, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`lambda$743697668`, impl, 805306368, 504
                    )
                    // The first end closes the button row node and the second closes the outer
                    // column node. This matches the two startReusableNode calls in this branch.
                    impl.end(true)
                    impl.end(true)
                } else {
                    // Skipping leaves this group's previous composition untouched: no node is
                    // updated and no remembered value changes.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val loadingState = listOrLoading as State<*>
                val user = listOrUser as FriendUser
                val name = listOrName as String
                val invite = stateOrInvite as UserInvite?
                val onFollowersClick = stateOrFollowersClick as () -> Unit
                val followersCount = stateOrFollowers as ParcelableSnapshotMutableIntState
                val followingCount = stateOrFollowing as ParcelableSnapshotMutableIntState
                val model = selectionOrViewModel as FriendsViewModel
                val onInviteHandled = scopeOrInviteCallback as Function0<*>
                val privateState = contextOrPrivateState as State<*>
                val onActivityClick = viewModelOrActivityClick as Function1<*, *>
                // The receiver is the padding applied around both the loading box and the
                // scrolling content, so the caller supplies the insets this page respects.
                val padding = receiver as PaddingValues
                val composer = composerArg as Composer
                var changed = changedArg as Int
                val spacedBy = `Arrangement$spacedBy$1`.INSTANCE
                val top = OffsetKt.Top
                val centerHorizontally = `Alignment$Companion`.CenterHorizontally
                // Bits 1 and 2 carry padding's change status. When both are clear the status is
                // unknown, so the composer is asked, and 4 (changed) or 2 (unchanged) is recorded.
                if ((changed and 6) == 0) {
                    changed = changed or if ((composer as ComposerImpl).changed(padding)) 4 else 2
                }
                // 0x13 keeps bits 0, 1 and 4, and skipping is allowed only for exactly 18. For
                // example, padding unchanged (2) with bit 4 set gives 18, so shouldRun is false.
                // Padding changed (4) with bit 4 gives 16, so the body runs.
                val shouldRun = (changed and 0x13) != 18
                val skipFlag = changed and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, skipFlag)) {
                    val loading = loadingState.value as Boolean
                    val profileState = queryOrProfile
                    // The spinner replaces the page only while loading and no profile is held.
                    // Once a profile exists, a later load keeps the existing content on screen
                    // instead of blanking it.
                    if (loading && (profileState.value as UserProfileResponse?) == null) {
                        // Each side of this condition opens a replace group with its own key, so
                        // the slot table tells the spinner apart from the content when loading
                        // flips.
                        impl.startReplaceGroup(-1070509154)
                        // The box fills the space inside the caller's padding and centers its
                        // single child, the progress indicator.
                        val boxModifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, padding)
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                        val keyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, boxModifier)
                        val boxFactory = `ComposeUiNode$Companion`.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(boxFactory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, boxPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                        val boxKeyHashSetter = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != keyHash) {
                            impl.updateRememberedValue(keyHash)
                            impl.apply(keyHash, boxKeyHashSetter)
                        }
                        Updater.set_impl(impl, materialized, `ComposeUiNode$Companion`.SetModifier)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, impl, 0, 31)
                        // end(true) closes the box node and end(false) closes the replace group
                        // opened at the top of this branch.
                        impl.end(true)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1069770548)
                        val companion = `Modifier$Companion`.`$$INSTANCE`
                        // Modifier order matters here. The caller's padding and full size apply
                        // first, scrolling wraps that area, and the 16 of padding sits inside the
                        // scroll, so it scrolls along with the content.
                        val columnModifier = OffsetKt.padding_3ABfNKs(
                            ImageKt.`verticalScroll$default`(
                                OffsetKt.padding(companion, padding).then(SizeKt.FillWholeMaxSize),
                                ImageKt.rememberScrollState(impl), false, 14
                            ),
                            16.0f
                        )
                        // Every child of the profile column is centered horizontally, including
                        // the stats row, which only wraps its content.
                        val columnPolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, impl, 48)
                        val keyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, columnModifier)
                        val columnFactory = `ComposeUiNode$Companion`.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(columnFactory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                        val columnKeyHashSetter = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != keyHash) {
                            impl.updateRememberedValue(keyHash)
                            impl.apply(keyHash, columnKeyHashSetter)
                        }
                        Updater.set_impl(impl, materialized, `ComposeUiNode$Companion`.SetModifier)
                        val profile = profileState.value as UserProfileResponse?
                        val avatarUrl = profile?.avatarUrlWithHash ?: user.avatarUrlWithHash
                        // The avatar receives the resolved URL, the display name and the value 80.
                        AuthScreenKt.UserAvatar(avatarUrl, name, 80, impl, 384)
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 12.0f))
                        val titleLarge = CardKt.getTypography(impl).titleLarge
                        TextKt.Text__4IGK_g(
                            name, null, 0L, 0L, null, FontWeight.Bold, null, 0L, null, null, 0L, 0,
                            false, 0, 0, titleLarge, impl, 196608, 0, 65502
                        )
                        // The member-since line is emitted only when the loaded profile carries
                        // created_at. Without a profile or without the field, only an empty group
                        // is opened.
                        val createdProfile = profileState.value as UserProfileResponse?
                        val createdAt: String? = createdProfile?.created_at
                        if (createdAt != null) {
                            impl.startReplaceGroup(1821626897)
                            // Patterns are tried in this order: six fractional digits with a
                            // literal Z, whole seconds with Z, the same two shapes with an ISO
                            // offset, and finally a bare date.
                            val patterns = listOf(
                                "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
                                "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd'T'HH:mm:ss.SSSSSSX",
                                "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd"
                            )
                            // The output names the month in the device locale. Parsing uses
                            // Locale.US, so digits and separators are read the same way on every
                            // device.
                            val outputFormat: DateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                            var formatted: String? = null
                            for (pattern in patterns) {
                                try {
                                    // SimpleDateFormat.parse reads from the start and may stop
                                    // before the end of the string, so the final pattern accepts
                                    // any value that begins with a date. A failed parse throws and
                                    // the loop moves on. For example, a timestamp with whole
                                    // seconds and a Z fails the first pattern and matches the
                                    // second.
                                    val date = SimpleDateFormat(pattern, Locale.US).parse(createdAt)
                                    if (date != null) {
                                        formatted = outputFormat.format(date)
                                        break
                                    }
                                } catch (e: Exception) {
                                    // Try the next pattern
                                }
                            }
                            // Falls back to the raw date part when no pattern matches
                            val memberSince: String? = formatted ?: createdAt.take(10)
                            if (memberSince != null) {
                                impl.startReplaceGroup(-1114707008)
                                // The formatted text is substituted into the friends_memberSince
                                // string and drawn in bodySmall with the onSurfaceVariant color.
                                val sinceText = StringResources_androidKt.stringResource(
                                    R.string.friends_memberSince, arrayOf<Any>(memberSince), impl
                                )
                                val bodySmall = CardKt.getTypography(impl).bodySmall
                                TextKt.Text__4IGK_g(
                                    sinceText, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L,
                                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0,
                                    65530
                                )
                            } else {
                                impl.startReplaceGroup(-1119507358)
                            }
                            // This closes the inner group around the member-since text; the end at
                            // 433 closes the group opened by the created_at check.
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(1821626896)
                        }
                        impl.end(false)
                        val bioProfile = profileState.value as UserProfileResponse?
                        var bio: String? = bioProfile?.bio ?: user.bio
                        if (bio == null || bio.isBlank()) {
                            bio = null
                        }
                        // Both outcomes open a group with keys one apart, so the end(false) after
                        // this block always balances.
                        if (bio == null) {
                            impl.startReplaceGroup(1822248973)
                        } else {
                            impl.startReplaceGroup(1822248974)
                            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 12.0f))
                            val bodyMedium = CardKt.getTypography(impl).bodyMedium
                            val onSurfaceVariant = CardKt.getColorScheme(impl).onSurfaceVariant
                            // The bio is limited to 90 percent of the width and centered, with a
                            // 12 spacer above it.
                            TextKt.Text__4IGK_g(
                                bio, SizeKt.fillMaxWidth(companion, 0.9f), onSurfaceVariant, 0L,
                                null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, bodyMedium,
                                impl, 48, 0, 65016
                            )
                        }
                        impl.end(false)
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 16.0f))
                        // The stats row puts 32 between the followers and following columns and
                        // leaves 16 below. It wraps its content and is centered by the parent
                        // column.
                        val statsArrangement = `Arrangement$SpacedAligned`(32.0f, true, spacedBy)
                        val statsModifier = OffsetKt.`padding_qDBjuR0$default`(companion, 0.0f, 0.0f, 0.0f, 16.0f, 7)
                        val topAlignment = `Alignment$Companion`.Top
                        val statsPolicy = RowKt.rowMeasurePolicy(statsArrangement, topAlignment, impl, 6)
                        val statsKeyHash = impl.compoundKeyHash
                        val statsLocalMap = impl.currentCompositionLocalScope()
                        val statsMaterialized = Modifier_jvmKt.materializeModifier(impl, statsModifier)
                        val nodeFactory = `ComposeUiNode$Companion`.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        val setPolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                        Updater.set_impl(impl, statsPolicy, setPolicy)
                        val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                        Updater.set_impl(impl, statsLocalMap, setLocals)
                        val setKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != statsKeyHash) {
                            impl.updateRememberedValue(statsKeyHash)
                            impl.apply(statsKeyHash, setKeyHash)
                        }
                        val setModifier = `ComposeUiNode$Companion`.SetModifier
                        Updater.set_impl(impl, statsMaterialized, setModifier)
                        // Only the followers column is clickable and calls onFollowersClick. The
                        // following column further down uses the plain modifier and has no click
                        // handling.
                        val followersModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false, null, onFollowersClick, 7)
                        val followersPolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, impl, 48)
                        val followersKeyHash = impl.compoundKeyHash
                        val followersLocalMap = impl.currentCompositionLocalScope()
                        val followersMaterialized = Modifier_jvmKt.materializeModifier(impl, followersModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, followersPolicy, setPolicy)
                        Updater.set_impl(impl, followersLocalMap, setLocals)
                        if (impl.inserting || impl.rememberedValue() != followersKeyHash) {
                            impl.updateRememberedValue(followersKeyHash)
                            impl.apply(followersKeyHash, setKeyHash)
                        }
                        Updater.set_impl(impl, followersMaterialized, setModifier)
                        // Reading intValue during composition makes this text recompose whenever
                        // followersCount changes.
                        val followersText = followersCount.intValue.toString()
                        val titleMedium = CardKt.getTypography(impl).titleMedium
                        val weight = FontWeight.Bold
                        TextKt.Text__4IGK_g(
                            followersText, null, 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0,
                            0, titleMedium, impl, 196608, 0, 65502
                        )
                        val followersLabel = StringResources_androidKt.stringResource(impl, R.string.friends_followers)
                        val bodySmall = CardKt.getTypography(impl).bodySmall
                        TextKt.Text__4IGK_g(
                            followersLabel, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 65530
                        )
                        // This closes the followers column node; the following column is built
                        // next with the same policy and node steps.
                        impl.end(true)
                        val followingPolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, impl, 48)
                        val followingKeyHash = impl.compoundKeyHash
                        val followingLocalMap = impl.currentCompositionLocalScope()
                        val followingMaterialized = Modifier_jvmKt.materializeModifier(impl, companion)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, followingPolicy, setPolicy)
                        Updater.set_impl(impl, followingLocalMap, setLocals)
                        if (impl.inserting || impl.rememberedValue() != followingKeyHash) {
                            impl.updateRememberedValue(followingKeyHash)
                            impl.apply(followingKeyHash, setKeyHash)
                        }
                        Updater.set_impl(impl, followingMaterialized, setModifier)
                        TextKt.Text__4IGK_g(
                            followingCount.intValue.toString(), null, 0L, 0L, null, weight, null,
                            0L, null, null, 0L, 0, false, 0, 0, CardKt.getTypography(impl).titleMedium, impl,
                            196608, 0, 65502
                        )
                        val followingLabel = StringResources_androidKt.stringResource(impl, R.string.friends_following)
                        val followingBodySmall = CardKt.getTypography(impl).bodySmall
                        TextKt.Text__4IGK_g(
                            followingLabel, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, followingBodySmall, impl, 0, 0, 65530
                        )
                        // The first end closes the following column and the second closes the
                        // stats row.
                        impl.end(true)
                        impl.end(true)
                        // The buttons row fills the width, puts 12 between children and leaves 16
                        // below. Each child takes weight 1 with fill, so two buttons split the
                        // width in halves.
                        val buttonsModifier = OffsetKt.`padding_qDBjuR0$default`(
                            SizeKt.fillMaxWidth(companion, 1.0f),
                            0.0f, 0.0f, 0.0f, 16.0f, 7
                        )
                        val buttonsPolicy = RowKt.rowMeasurePolicy(
                            `Arrangement$SpacedAligned`(12.0f, true, spacedBy), topAlignment, impl, 6
                        )
                        val buttonsKeyHash = impl.compoundKeyHash
                        val buttonsLocalMap = impl.currentCompositionLocalScope()
                        val buttonsMaterialized = Modifier_jvmKt.materializeModifier(impl, buttonsModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(nodeFactory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, buttonsPolicy, setPolicy)
                        Updater.set_impl(impl, buttonsLocalMap, setLocals)
                        if (impl.inserting || impl.rememberedValue() != buttonsKeyHash) {
                            impl.updateRememberedValue(buttonsKeyHash)
                            impl.apply(buttonsKeyHash, setKeyHash)
                        }
                        Updater.set_impl(impl, buttonsMaterialized, setModifier)
                        val rowScope = RowScopeInstance.INSTANCE
                        // A pending invite replaces the usual pair of buttons with accept and
                        // decline. Without an invite, a secondary button and the follow button are
                        // shown instead.
                        if (invite != null) {
                            impl.startReplaceGroup(474100037)
                            // The accept callback is rebuilt when the view model instance, the
                            // invite or onInviteHandled changes. The decline callback below uses
                            // the same keys and the same three values and differs only in its
                            // trailing 0 or 1.
                            val acceptChanged = impl.changedInstance(model) or impl.changed(invite) or
                                impl.changed(onInviteHandled)
                            var onAcceptInvite = impl.rememberedValue()
                            if (acceptChanged || onAcceptInvite === empty) {
                                onAcceptInvite = `FriendProfileScreenKt$$ExternalSyntheticLambda11`(model, invite, onInviteHandled, 0)
                                impl.updateRememberedValue(onAcceptInvite)
                            }
                            CardKt.Button(
                                onAcceptInvite as () -> Unit, rowScope.weight(companion, 1.0f, true), false, null,
                                null, null, null, null, ChangelogScreenKt.`_lambda$_149068292`, impl, 805306368,
                                508
                            )
                            val contentPadding: PaddingValuesImpl = ButtonDefaults.ContentPadding
                            // Decline draws its content in the scheme's error color to set it
                            // apart from the accept button beside it.
                            val declineColors = ButtonDefaults.outlinedButtonColors_ro_MJ88(
                                CardKt.getColorScheme(impl).error, impl
                            )
                            val declineModifier = rowScope.weight(companion, 1.0f, true)
                            val declineChanged = impl.changedInstance(model) or impl.changed(invite) or
                                impl.changed(onInviteHandled)
                            var onDeclineInvite = impl.rememberedValue()
                            if (declineChanged || onDeclineInvite === empty) {
                                onDeclineInvite = `FriendProfileScreenKt$$ExternalSyntheticLambda11`(model, invite, onInviteHandled, 1)
                                impl.updateRememberedValue(onDeclineInvite)
                            }
                            CardKt.OutlinedButton(
                                onDeclineInvite as () -> Unit, declineModifier, false, null, declineColors, null, null,
                                ChangelogScreenKt.`_lambda$_175808326`, impl, 805306368, 492
                            )
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(476121330)
                            // This callback is remembered with no keys and captures no state from
                            // this screen, so one instance serves every recomposition.
                            var onSecondaryClick = impl.rememberedValue()
                            if (onSecondaryClick === empty) {
                                onSecondaryClick = `InvalidationTracker$$ExternalSyntheticLambda0`(7)
                                impl.updateRememberedValue(onSecondaryClick)
                            }
                            CardKt.OutlinedButton(
                                onSecondaryClick as () -> Unit, rowScope.weight(companion, 1.0f, true), false,
                                null, null, null, null, ChangelogScreenKt.`lambda$492302161`, impl, 805306374,
                                508
                            )
                            val followState = dialogOrFollowState
                            val followColors: ButtonColors
                            // The follow button's content uses onSurfaceVariant while followState
                            // is true and primary otherwise. Each color choice opens its own
                            // replace group so the two branches keep separate slots.
                            if (followState.value as Boolean) {
                                impl.startReplaceGroup(477641415)
                                val contentPadding: PaddingValuesImpl = ButtonDefaults.ContentPadding
                                followColors = ButtonDefaults.outlinedButtonColors_ro_MJ88(
                                    CardKt.getColorScheme(impl).onSurfaceVariant, impl
                                )
                                impl.end(false)
                            } else {
                                impl.startReplaceGroup(477857392)
                                val contentPadding: PaddingValuesImpl = ButtonDefaults.ContentPadding
                                followColors = ButtonDefaults.outlinedButtonColors_ro_MJ88(
                                    CardKt.getColorScheme(impl).primary, impl
                                )
                                impl.end(false)
                            }
                            val followModifier = rowScope.weight(companion, 1.0f, true)
                            // The follow callback is rebuilt when the view model instance or the
                            // user changes. followState and followersCount are captured as holders
                            // and are not compared.
                            val followChanged = impl.changedInstance(model) or impl.changed(user)
                            var onFollow = impl.rememberedValue()
                            if (followChanged || onFollow === empty) {
                                onFollow = `NluSearchDialogKt$$ExternalSyntheticLambda46`(
                                    model, user, followState, followersCount, 10
                                )
                                impl.updateRememberedValue(onFollow)
                            }
                            // The follow label is a remembered composable built around
                            // followState, so it can reflect the current follow value without
                            // rebuilding the button.
                            CardKt.OutlinedButton(
                                onFollow as () -> Unit, followModifier, false, null, followColors, null, null,
                                Utils_jvmKt.rememberComposableLambda(
                                    1832606522,
                                    `MapScreenKt$$ExternalSyntheticLambda17`(5, followState), impl
                                ),
                                impl, 805306368, 492
                            )
                            impl.end(false)
                        }
                        // This closes the buttons row node, whichever set of buttons was emitted.
                        impl.end(true)
                        // The private-profile message appears under the buttons whenever
                        // privateState is true. A pending invite switches it to the
                        // invite-specific string.
                        if (privateState.value as Boolean) {
                            impl.startReplaceGroup(1829644706)
                            val privateText = StringResources_androidKt.stringResource(
                                impl,
                                if (invite != null) R.string.friends_privateProfileInvite else R.string.friends_privateProfile
                            )
                            val bodyMedium = CardKt.getTypography(impl).bodyMedium
                            val onSurfaceVariant = CardKt.getColorScheme(impl).onSurfaceVariant
                            TextKt.Text__4IGK_g(
                                privateText,
                                OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 8.0f, 12.0f),
                                onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                bodyMedium, impl, 48, 0, 65528
                            )
                        } else {
                            impl.startReplaceGroup(1816944192)
                        }
                        impl.end(false)
                        val statsProfile = profileState.value as UserProfileResponse?
                        val yearlyStats: Map<String, YearlyStatsEntry>? = statsProfile?.yearly_stats
                        // Year cards appear only when the map has entries. Entries are ordered by
                        // the given comparator and only the first two are drawn, each followed by
                        // 8 of spacing.
                        if (yearlyStats != null && !yearlyStats.isEmpty()) {
                            impl.startReplaceGroup(1830377329)
                            val yearOrder = `MapScreenKt$LiveHrZonesPanel$$inlined$sortedBy$1`(4) as Comparator<Map.Entry<String, YearlyStatsEntry>>
                            for (entry in yearlyStats.entries.sortedWith(yearOrder).take(2)) {
                                AuthScreenKt.YearStatsCard(entry.key, entry.value, impl, 0)
                                OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                            }
                        } else {
                            impl.startReplaceGroup(1816944192)
                        }
                        impl.end(false)
                        val activitiesProfile = profileState.value as UserProfileResponse?
                        val activities: List<PublicActivity>? = activitiesProfile?.activities
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                        // A thin divider in outlineVariant at 40 percent alpha separates the
                        // header from the activities section.
                        CardKt.HorizontalDivider_9IZ8Weo(
                            0.0f, 0, 3,
                            Color.`copy_wmQWz5c$default`(CardKt.getColorScheme(impl).outlineVariant, 0.4f), impl,
                            null
                        )
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 12.0f))
                        // The latest-activities heading inserts the name and is uppercased with
                        // Locale.ROOT, so the case mapping does not depend on the device locale; a
                        // lowercase i always becomes I.
                        val latestTitle = StringResources_androidKt.stringResource(
                            R.string.friends_latestActivities, arrayOf<Any>(name), impl
                        ).uppercase(Locale.ROOT)
                        val titleSmall = CardKt.getTypography(impl).titleSmall
                        val onSurfaceVariant = CardKt.getColorScheme(impl).onSurfaceVariant
                        TextKt.Text__4IGK_g(
                            latestTitle,
                            OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 0.0f, 0.0f, 8.0f, 7),
                            onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, titleSmall, impl, 48, 0, 65528
                        )
                        val restrictedProfile = profileState.value as UserProfileResponse?
                        if (restrictedProfile != null && restrictedProfile.activities_restricted) {
                            impl.startReplaceGroup(1831536078)
                            val countProfile = profileState.value as UserProfileResponse?
                            val activityCount = countProfile?.stats?.activity_count ?: 0
                            val traceProfile = profileState.value as UserProfileResponse?
                            val traceCount = traceProfile?.stats?.trace_count ?: 0
                            // Missing stats count as 0. For example, activity_count 3 and
                            // trace_count 2 give 5 for the locked title, while both missing give 0
                            // and the title is left out.
                            val hiddenCount = activityCount + traceCount
                            // The locked notice fills the width with 24 of vertical padding and
                            // centers its icon and texts.
                            val lockedModifier = OffsetKt.`padding_VpY3zN4$default`(
                                SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 24.0f, 1
                            )
                            val lockedPolicy = ColumnKt.columnMeasurePolicy(top, centerHorizontally, impl, 48)
                            val lockedKeyHash = impl.compoundKeyHash
                            val lockedLocalMap = impl.currentCompositionLocalScope()
                            val lockedMaterialized = Modifier_jvmKt.materializeModifier(impl, lockedModifier)
                            val lockedFactory = `ComposeUiNode$Companion`.Constructor
                            impl.startReusableNode()
                            if (impl.inserting) {
                                impl.createNode(lockedFactory)
                            } else {
                                impl.useNode()
                            }
                            Updater.set_impl(impl, lockedPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                            Updater.set_impl(impl, lockedLocalMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                            val lockedKeyHashSetter = `ComposeUiNode$Companion`.SetCompositeKeyHash
                            if (impl.inserting || impl.rememberedValue() != lockedKeyHash) {
                                impl.updateRememberedValue(lockedKeyHash)
                                impl.apply(lockedKeyHash, lockedKeyHashSetter)
                            }
                            Updater.set_impl(impl, lockedMaterialized, `ComposeUiNode$Companion`.SetModifier)
                            // The lock icon is drawn in onSurfaceVariant whatever the hidden
                            // count, so the notice is never empty.
                            IconKt.Icon_ww6aTOc_2(
                                `Protocol$Companion`.getLock(), null, null,
                                CardKt.getColorScheme(impl).onSurfaceVariant, impl, 48, 4
                            )
                            if (hiddenCount > 0) {
                                impl.startReplaceGroup(-36081330)
                                OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                                val lockedTitle = StringResources_androidKt.stringResource(
                                    R.string.friends_activitiesLocked_title, arrayOf<Any>(hiddenCount), impl
                                )
                                val lockedTitleStyle = CardKt.getTypography(impl).titleSmall
                                TextKt.Text__4IGK_g(
                                    lockedTitle, null, CardKt.getColorScheme(impl).onSurface, 0L, null, null,
                                    null, 0L, null, null, 0L, 0, false, 0, 0, lockedTitleStyle, impl, 0, 0, 65530
                                )
                            } else {
                                impl.startReplaceGroup(-51465111)
                            }
                            impl.end(false)
                            // The hint text, which inserts the name, is always shown under the
                            // icon or title and is centered.
                            OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 4.0f))
                            val lockedHint = StringResources_androidKt.stringResource(
                                R.string.friends_activitiesLocked_hint, arrayOf<Any>(name), impl
                            )
                            val bodyMedium = CardKt.getTypography(impl).bodyMedium
                            TextKt.Text__4IGK_g(
                                lockedHint, null, CardKt.getColorScheme(impl).onSurfaceVariant, 0L, null,
                                null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, bodyMedium, impl, 0,
                                0, 65018
                            )
                            // end(true) closes the locked column node and end(false) closes the
                            // restricted replace group.
                            impl.end(true)
                            impl.end(false)
                        } else {
                            // At most five activities are shown, in list order. A null or empty
                            // list shows the no-activities text instead.
                            if (activities != null && !activities.isEmpty()) {
                                impl.startReplaceGroup(1833624548)
                                for (activity in activities.take(5)) {
                                    val activityName = activity.name
                                    val date = activity.date
                                    val screenshotPath = activity.screenshot_path
                                    val screenshotUrl = activity.screenshot_url
                                    val activityId = activity.activity_id
                                    // The card id prefers activity_id and falls back to the
                                    // activity's own id when activity_id is null.
                                    val cardId: Int = activityId ?: activity.id
                                    val distance = activity.distance
                                    val elevationGain = activity.elevation_gain
                                    val estimatedDuration = activity.estimated_duration
                                    val avatarProfile = profileState.value as UserProfileResponse?
                                    val ownerAvatarUrl = avatarProfile?.avatarUrlWithHash ?: user.avatarUrlWithHash
                                    val activityTypeName = activity.activity_type_name
                                    val linkedActivityId = activity.activity_id
                                    val likesCount = activity.likes_count
                                    val isLiked = activity.is_liked
                                    val commentsCount = activity.comments_count
                                    val boxedCardId: Int? = cardId
                                    // The click callback is rebuilt when onActivityClick or the
                                    // activity compares unequal to what was remembered. The
                                    // remembered slot belongs to the card's position in the loop.
                                    val clickChanged = impl.changed(onActivityClick) or impl.changed(activity)
                                    var onCardClick = impl.rememberedValue()
                                    if (clickChanged || onCardClick === empty) {
                                        onCardClick = `Regex$$ExternalSyntheticLambda1`(8, onActivityClick, activity)
                                        impl.updateRememberedValue(onCardClick)
                                    }
                                    // Each card is attributed to this screen's name and resolved
                                    // avatar. It receives the activity's fields plus false and
                                    // nulls for the options it does not use here.
                                    ActivityCardTemplateKt.ActivityCardTemplate(
                                        activityName, date, screenshotPath,
                                        screenshotUrl, boxedCardId, distance, elevationGain, estimatedDuration,
                                        name, ownerAvatarUrl, activityTypeName, likesCount, isLiked,
                                        commentsCount, false, linkedActivityId, null, null, null, null, null, null,
                                        null, null, onCardClick as () -> Unit, impl, 0, 201244672
                                    )
                                    OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                                }
                                impl.end(false)
                            } else {
                                impl.startReplaceGroup(1833232088)
                                val emptyText = StringResources_androidKt.stringResource(
                                    impl,
                                    R.string.friends_noActivities
                                )
                                val bodyMedium = CardKt.getTypography(impl).bodyMedium
                                val emptyTextColor = CardKt.getColorScheme(impl).onSurfaceVariant
                                TextKt.Text__4IGK_g(
                                    emptyText, OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 16.0f, 1),
                                    emptyTextColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                    bodyMedium, impl, 48, 0, 65528
                                )
                                impl.end(false)
                            }
                        }
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 8.0f))
                        val local = ColorSchemeKt.LocalColorScheme
                        // The closing divider reads LocalColorScheme directly; it uses the same
                        // outlineVariant at 40 percent as the one above the activities.
                        CardKt.HorizontalDivider_9IZ8Weo(
                            0.0f, 0, 3,
                            Color.`copy_wmQWz5c$default`((impl.consume(local) as ColorScheme).outlineVariant, 0.4f),
                            impl, null
                        )
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 16.0f))
                        val contentPadding: PaddingValuesImpl = ButtonDefaults.ContentPadding
                        // The bottom button uses the error color for both its content and a border
                        // of width 1, and fills the width.
                        val dangerColors = ButtonDefaults.outlinedButtonColors_ro_MJ88(
                            (impl.consume(local) as ColorScheme).error, impl
                        )
                        val dangerBorder: BorderStroke = ImageKt.BorderStroke_cXLIe8U(
                            (impl.consume(local) as ColorScheme).error, 1.0f
                        )
                        val dangerModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                        // The click callback is remembered with no keys and built once around
                        // locationOrConfirmState, which for this kind holds the confirm state.
                        var onDangerClick = impl.rememberedValue()
                        if (onDangerClick === empty) {
                            onDangerClick = `GearScreenKt$$ExternalSyntheticLambda2`(8, locationOrConfirmState)
                            impl.updateRememberedValue(onDangerClick)
                        }
                        // The button's label is a remembered composable built from the name, so it
                        // can address the viewed user.
                        CardKt.OutlinedButton(
                            onDangerClick as () -> Unit, dangerModifier, false, null, dangerColors, dangerBorder, null,
                            Utils_jvmKt.rememberComposableLambda(
                                -413006352,
                                `GoalsScreenKt$$ExternalSyntheticLambda48`(name, 5), impl
                            ),
                            impl, 805306422, 428
                        )
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 32.0f))
                        // end(true) closes the scrolling column node and end(false) closes the
                        // content replace group, matching the spinner branch's pair.
                        impl.end(true)
                        impl.end(false)
                    }
                } else {
                    // When skipped, the previous spinner or page stays in place until padding or a
                    // forcing bit requires a new pass.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
