/*
 * Draws one of three layouts, picked by a fixed variant number: a scrollable gear list grouped by
 * type with a retired section, the rows of one gear card, or a chat body with tabs. The three
 * secondary constructors put their arguments into the same ten fields, and invoke casts those
 * fields back to the types its branch expects. The gear-list branch uses an instance of this
 * class, built with the second constructor, as the content of its retired-gear card. Every branch
 * emits nodes and groups directly on the composer. Each start therefore needs a matching end, and
 * remembered values must be read in the same order on every pass.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TabRowKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.`Alignment$Companion`
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.`ComposeUiNode$Companion`
import androidx.compose.ui.res.StringResources_androidKt
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogKtComposableContent
import com.example.isomaps.util.UpdateHelperCallback
import com.example.isomaps.viewmodel.ChatViewModel
import com.isomaps.R
import java.util.Locale
import kotlinx.coroutines.CoroutineScope

/**
 * Composable content shared by three screens, chosen by [variant]:
 * 0 = gear screen body, 1 = rows of a gear card, 2 = chat screen body with tabs.
 */
class GearScreenKtComposableContent private constructor(
    val variant: Int,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val enabled: Boolean,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val extraValue: Any?,
    val ownerValue: Any?,
    val handlerValue: Any?,
    val contextValue: Any?
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Builds the gear screen body (variant 0). editState, scope, service and context go into
     * extraValue, ownerValue, handlerValue and contextValue, and branch 0 casts them back from
     * there. firstState is read as the loading flag and secondState as the full gear list.
     * thirdState and fourthState are only passed on to child content and to the nested row list.
     */
    constructor(
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        enabled: Boolean,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        editState: MutableState<*>,
        scope: CoroutineScope,
        service: ApiService,
        context: Context
    ) : this(0, firstState, secondState, enabled, thirdState, fourthState, editState, scope, service, context)

    /**
     * Builds the rows of one gear card (variant 1), with gearItems stored as extraValue. The
     * argument order is not the field order. firstState is read as the list handed to every
     * GearRow, secondState and thirdState go into each row's click action, and fourthState goes
     * into each row's content lambda. When branch 0 calls this for retired gear, its thirdState
     * becomes firstState here and its full gear list becomes fourthState.
     */
    constructor(
        gearItems: ArrayList<*>,
        enabled: Boolean,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        scope: CoroutineScope,
        service: ApiService,
        context: Context,
        fourthState: MutableState<*>
    ) : this(1, firstState, secondState, enabled, thirdState, fourthState, gearItems, scope, service, context)

    /**
     * Builds the chat body (variant 2). selectionState is kept as extraValue, the view model as
     * ownerValue, function as handlerValue and the tab index as contextValue. Here enabled chooses
     * the progress indicator instead of tab content.
     */
    constructor(
        enabled: Boolean,
        model: ChatViewModel,
        function: Function1<*, *>,
        tabIndex: ParcelableSnapshotMutableIntState,
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        fourthState: MutableState<*>,
        selectionState: MutableState<*>
    ) : this(2, firstState, secondState, enabled, thirdState, fourthState, selectionState, model, function, tabIndex)

    /**
     * Composable body called with a padding slot, the composer and change flags, and it always
     * returns Unit. p1 is cast to PaddingValues only in branches 0 and 2; branch 1 never reads it.
     * In each branch, a pass that may be skipped calls skipToGroupEnd and emits nothing. Any other
     * pass opens a layout node, fills it and closes it.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val companion = `Modifier$Companion`.`$$INSTANCE`
        // The composer returns this sentinel from rememberedValue when a slot holds nothing yet.
        // Each remember block below compares against it by identity, so its callback is built only
        // on the first pass.
        val empty = `Composer$Companion`.Empty
        when (variant) {
            0 -> {
                // These casts succeed only because the first constructor pairs variant 0 with
                // these field types. Any other combination throws ClassCastException here.
                val editState = extraValue as MutableState<*>
                val scope = ownerValue as CoroutineScope
                val service = handlerValue as ApiService
                val context = contextValue as Context
                val values = p1 as PaddingValues
                val impl = p2 as ComposerImpl
                var flags = p3 as Int
                // If the caller passed no change bits for the padding argument (flags and 6 equals
                // 0), they are filled from the composer: 4 if values changed since the last pass,
                // else 2. Example: flags 0 with unchanged padding becomes 2.
                if ((flags and 6) == 0) {
                    flags = flags or (if (impl.changed(values)) 4 else 2)
                }
                // Continuing the example, 2 and 0x13 is 2, not 18, so the body runs. If the masked
                // flags equal exactly 18, the first argument is false and the composer decides
                // whether to skip.
                if (impl.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    // Fills the screen, scrolls vertically, then applies the scaffold padding and
                    // a further 16 on every side. Because both paddings come after verticalScroll
                    // in the chain, they sit inside the scrolled content.
                    val modifier = OffsetKt.padding_3ABfNKs(
                        OffsetKt.padding(
                            ImageKt.`verticalScroll$default`(SizeKt.FillWholeMaxSize, ImageKt.rememberScrollState(impl), false, 14),
                            values
                        ),
                        16.0f
                    )
                    // Column with top arrangement and start alignment. Its measure policy, locals,
                    // key hash and modifier are written to the node before any child is emitted.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    // Opens the column node. On first composition (inserting) a new node is
                    // created; on later passes the node already at this position is reused. Every
                    // startReusableNode in this method is closed by a matching end(true) after its
                    // children.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(impl, localMap, setLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    // Writes the composite key hash only when the node is new or the stored value
                    // differs from compoundKeyHash, so unchanged passes leave it alone.
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(impl, materialized, setModifier)
                    // firstState false means the gear is ready to show. true takes the else
                    // branch, which shows only a centred progress indicator.
                    if (!(firstState.value as Boolean)) {
                        impl.startReplaceGroup(1523072562)
                        // Splits the full list into active and retired gear in two passes, each
                        // list keeping the original order. An element that is not a UserGear
                        // throws ClassCastException here.
                        val allGear = secondState.value as Iterable<*>
                        val activeGear = ArrayList<Any?>()
                        for (item in allGear) {
                            if (!(item as UserGear).isRetired) {
                                activeGear.add(item)
                            }
                        }
                        val allGearAgain = secondState.value as Iterable<*>
                        val retiredGear = ArrayList<Any?>()
                        for (item in allGearAgain) {
                            if ((item as UserGear).isRetired) {
                                retiredGear.add(item)
                            }
                        }
                        // The empty message appears only when there is no gear at all. The else
                        // branch opens and closes an empty group, so both outcomes give the
                        // composer a group at this position.
                        if (activeGear.isEmpty() && retiredGear.isEmpty()) {
                            impl.startReplaceGroup(1523086233)
                            val text = StringResources_androidKt.stringResource(impl, R.string.gear_empty)
                            val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                            val onSurfaceVariant = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                            TextKt.Text__4IGK_g(
                                text, OffsetKt.`padding_VpY3zN4$default`(companion, 0.0f, 12.0f, 1),
                                onSurfaceVariant, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                                bodyMedium, impl, 48, 0, 65528
                            )
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(1516255383)
                            impl.end(false)
                        }
                        // One group wraps all type sections, and the sections follow the order of
                        // GEAR_TYPE_LABELS, not the order of the list. A section takes only active
                        // gear whose type equals the entry's string. Example: active gear of types
                        // "a" and "b", with labels for "a" only, gives one section holding the "a"
                        // item; the "b" item appears in no card.
                        impl.startReplaceGroup(-920683392)
                        for (entry in GearScreenKt.GEAR_TYPE_LABELS as Iterable<*>) {
                            val pair = entry as Pair<*, *>
                            val type = pair.first as String
                            // The second half of each label pair is a string resource id, resolved
                            // just below.
                            val labelRes = (pair.second as Number).toInt()
                            val typeGear = ArrayList<Any?>()
                            for (item in activeGear) {
                                if ((item as UserGear).type == type) {
                                    typeGear.add(item)
                                }
                            }
                            // A type with no active gear emits nothing but still opens a group, so
                            // the end(false) after this if closes either branch.
                            if (typeGear.isNotEmpty()) {
                                impl.startReplaceGroup(-81791811)
                                // Upper-cased with Locale.ROOT, so the header's casing does not
                                // follow the case rules of the device language.
                                val label = StringResources_androidKt.stringResource(impl, labelRes).uppercase(Locale.ROOT)
                                val titleMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                                val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                                TextKt.Text__4IGK_g(
                                    label, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant,
                                    0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl,
                                    0, 0, 65530
                                )
                                // Card holding all active gear of this type: full width, 12 bottom
                                // padding, 12 corner radius, surface colour. Its rows come from
                                // GearScreenKtGearListContent, which is given typeGear and the
                                // shared states and is remembered under a fixed key.
                                CardKt.Card(
                                    OffsetKt.`padding_qDBjuR0$default`(
                                        `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 8.0f, impl, companion, 1.0f),
                                        0.0f, 0.0f, 0.0f, 12.0f, 7
                                    ),
                                    RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f),
                                    CardKt.cardColors_ro_MJ88((impl.consume(colorSchemeLocal) as ColorScheme).surface, impl, 0),
                                    null, null,
                                    Utils_jvmKt.rememberComposableLambda(
                                        -1654348549,
                                        GearScreenKtGearListContent(typeGear, enabled, thirdState, fourthState, editState, 0),
                                        impl
                                    ),
                                    impl, 196614, 24
                                )
                            } else {
                                impl.startReplaceGroup(-89256332)
                            }
                            impl.end(false)
                        }
                        // Closes the group around all type sections before the add button is
                        // emitted.
                        impl.end(false)
                        // Not keyed on fourthState or editState, so the first action built keeps
                        // the state objects it was given for the life of this slot.
                        var onButtonClick = impl.rememberedValue()
                        if (onButtonClick === empty) {
                            onButtonClick = MapScreenKtStateAction(fourthState, editState, 9)
                            impl.updateRememberedValue(onButtonClick)
                        }
                        // Full-width outlined button with 12 bottom padding, placed after the
                        // active sections and before the retired section. Its label content is
                        // ChangelogScreenKt.gearButtonContent.
                        CardKt.OutlinedButton(
                            onButtonClick as Function0<*>,
                            OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 0.0f, 0.0f, 12.0f, 7),
                            false, null, null, null, null, ChangelogScreenKt.gearButtonContent,
                            impl, 805306422, 508
                        )
                        // Retired gear of every type goes into one card. Its rows are drawn by a
                        // variant 1 instance of this class, not by GearScreenKtGearListContent as
                        // for active cards. The states are passed in a rotated order: thirdState
                        // becomes its firstState, fourthState its secondState, editState its
                        // thirdState and the full gear list its fourthState.
                        if (retiredGear.isNotEmpty()) {
                            impl.startReplaceGroup(1525954167)
                            val label = StringResources_androidKt.stringResource(impl, R.string.gear_retired).uppercase(Locale.ROOT)
                            val titleMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                            val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                            TextKt.Text__4IGK_g(
                                label, null, (impl.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, titleMedium, impl, 0, 0,
                                65530
                            )
                            CardKt.Card(
                                OffsetKt.`padding_qDBjuR0$default`(
                                    `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 8.0f, impl, companion, 1.0f),
                                    0.0f, 0.0f, 0.0f, 12.0f, 7
                                ),
                                RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f),
                                CardKt.cardColors_ro_MJ88((impl.consume(colorSchemeLocal) as ColorScheme).surface, impl, 0),
                                null, null,
                                Utils_jvmKt.rememberComposableLambda(
                                    -1337309789,
                                    GearScreenKtComposableContent(
                                        retiredGear, enabled, thirdState, fourthState, editState,
                                        scope, service, context, secondState
                                    ),
                                    impl
                                ),
                                impl, 196614, 24
                            )
                        } else {
                            // Same empty-group pattern as the empty-message check, so the
                            // end(false) that follows always has a start.
                            impl.startReplaceGroup(1516255383)
                        }
                        impl.end(false)
                        // Closes the group opened for the loaded case before the gear was split.
                        impl.end(false)
                    } else {
                        // Loading case: a full-width box pushed 48 down, centred, holding only a
                        // CircularProgressIndicator. It reuses the node constructor and setters
                        // fetched for the column.
                        impl.startReplaceGroup(1522710141)
                        val boxModifier = OffsetKt.`padding_qDBjuR0$default`(
                            SizeKt.fillMaxWidth(companion, 1.0f), 0.0f, 48.0f, 0.0f, 0.0f, 13
                        )
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                        val boxKeyHash = impl.compoundKeyHash
                        val boxLocalMap = impl.currentCompositionLocalScope()
                        val boxMaterialized = Modifier_jvmKt.materializeModifier(impl, boxModifier)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
                        Updater.set_impl(impl, boxLocalMap, setLocals)
                        if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, boxMaterialized, setModifier)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, impl, 0, 31)
                        // end(true) closes the box node and end(false) closes its replace group.
                        impl.end(true)
                        impl.end(false)
                    }
                    // Closes the column node on both the loaded and the loading path.
                    impl.end(true)
                } else {
                    // The composer chose to skip, so the stored slots and nodes stay as they are.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            // Row-list branch. Its skip test compares flags and 0x11 against 16, and it adds no
            // change bits for p1.
            1 -> {
                val gearItems = extraValue as ArrayList<*>
                val scope = ownerValue as CoroutineScope
                val service = handlerValue as ApiService
                val context = contextValue as Context
                val impl = p2 as ComposerImpl
                val flags = p3 as Int
                // Example: flags 16 masks to 16, so the first argument is false and the composer
                // may skip; flags 0 masks to 0 and the rows are emitted.
                if (impl.shouldExecute((flags and 0x11) != 16, flags and 1)) {
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    // The column gets the bare Modifier, so it wraps its rows.
                    val materialized = Modifier_jvmKt.materializeModifier(impl, companion)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, columnPolicy, `ComposeUiNode$Companion`.SetMeasurePolicy)
                    Updater.set_impl(impl, localMap, `ComposeUiNode$Companion`.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    Updater.set_impl(impl, materialized, `ComposeUiNode$Companion`.SetModifier)
                    // One group holds all rows. In each row the click action is read before the
                    // content lambda, so remembered slots line up between passes as long as the
                    // list order stays the same.
                    impl.startReplaceGroup(1935886737)
                    var index = 0
                    for (item in gearItems) {
                        val gear = item as UserGear
                        // Every row gets the same list from firstState, read again on each
                        // iteration.
                        val sharedList = firstState.value as List<*>
                        // Rebuilds the click action when this gear is a different instance from
                        // the one seen in this slot last pass, so a replaced UserGear gets an
                        // action bound to the new object.
                        val changedInstance = impl.changedInstance(gear)
                        var onRowClick = impl.rememberedValue()
                        if (changedInstance || onRowClick === empty) {
                            onRowClick = GearScreenKtGearRowAction(gear, secondState, thirdState, 0)
                            impl.updateRememberedValue(onRowClick)
                        }
                        // Row content built from scope, service, this gear, context and
                        // fourthState, kept in a remembered composable lambda for this slot.
                        val rowContent = Utils_jvmKt.rememberComposableLambda(
                            2099756692,
                            NluSearchDialogKtComposableContent(scope, service, gear, context, fourthState, 11),
                            impl
                        )
                        val rowFlags = UserGear.`$stable` or 0x6000
                        GearScreenKt.GearRow(gear, sharedList, enabled, onRowClick as Function0<*>, rowContent, impl, rowFlags, 0)
                        // Draws a divider after every row except the last. With three items,
                        // dividers follow index 0 and 1 only. An empty list emits no rows and no
                        // dividers, and the outer group still opens and closes.
                        if (index < gearItems.size - 1) {
                            impl.startReplaceGroup(-467901203)
                            // Divider inset 16 on both sides, in outlineVariant at 0.4 alpha.
                            val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
                            CardKt.HorizontalDivider_9IZ8Weo(
                                0.0f, 6, 2,
                                Color.`copy_wmQWz5c$default`(
                                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                    0.4f
                                ),
                                impl, dividerModifier
                            )
                        } else {
                            // The last row opens an empty group, so every iteration closes exactly
                            // one group at the following end(false).
                            impl.startReplaceGroup(-479806350)
                        }
                        impl.end(false)
                        index++
                    }
                    impl.end(false)
                    // Closes the column node after the row group has ended.
                    impl.end(true)
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Chat branch. firstState is the list both tabs receive, secondState, thirdState
                // and fourthState are read as strings, and selectionState as a Set.
                val model = ownerValue as ChatViewModel
                val function = handlerValue as Function1<*, *>
                val tabIndex = contextValue as ParcelableSnapshotMutableIntState
                val selectionState = extraValue as MutableState<*>
                val values = p1 as PaddingValues
                val impl = p2 as ComposerImpl
                var flags = p3 as Int
                if ((flags and 6) == 0) {
                    flags = flags or (if (impl.changed(values)) 4 else 2)
                }
                if (impl.shouldExecute((flags and 0x13) != 18, flags and 1)) {
                    val fillElement = SizeKt.FillWholeMaxSize
                    // Padding comes before fill, and there is no scroll here, so the tab row stays
                    // at the top of the padded area.
                    val modifier = OffsetKt.padding(companion, values).then(fillElement)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, `Alignment$Companion`.Start, impl, 0)
                    val compoundKeyHash = impl.compoundKeyHash
                    val localMap = impl.currentCompositionLocalScope()
                    val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                    val constructor = `ComposeUiNode$Companion`.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = `ComposeUiNode$Companion`.SetMeasurePolicy
                    Updater.set_impl(impl, columnPolicy, setMeasurePolicy)
                    val setLocals = `ComposeUiNode$Companion`.SetResolvedCompositionLocals
                    Updater.set_impl(impl, localMap, setLocals)
                    val setCompositeKeyHash = `ComposeUiNode$Companion`.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    val setModifier = `ComposeUiNode$Companion`.SetModifier
                    Updater.set_impl(impl, materialized, setModifier)
                    // Reading tabIndex.intValue here ties this body to the index, so changing it
                    // recomposes the tab row and the content below. The tabs content receives the
                    // same state object.
                    val selectedTab = tabIndex.intValue
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    TabRowKt.TabRow_pAZo6Ak(
                        selectedTab, null, (impl.consume(colorSchemeLocal) as ColorScheme).background,
                        (impl.consume(colorSchemeLocal) as ColorScheme).primary, null, null,
                        Utils_jvmKt.rememberComposableLambda(-1692959708, FriendQrSheetKtTabsContent(tabIndex, 3), impl),
                        impl, 1572864, 50
                    )
                    // When enabled is true, a centred spinner fills the remaining space in place
                    // of either tab.
                    if (enabled) {
                        impl.startReplaceGroup(2075713309)
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(`Alignment$Companion`.Center, false)
                        val boxKeyHash = impl.compoundKeyHash
                        val boxLocalMap = impl.currentCompositionLocalScope()
                        // The box uses only FillWholeMaxSize, because the scaffold padding is
                        // already on the column.
                        val boxMaterialized = Modifier_jvmKt.materializeModifier(impl, fillElement)
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, boxPolicy, setMeasurePolicy)
                        Updater.set_impl(impl, boxLocalMap, setLocals)
                        if (impl.inserting || impl.rememberedValue() != boxKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, impl, boxKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, boxMaterialized, setModifier)
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, impl, 0, 31)
                        impl.end(true)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(2075985954)
                        // Index 0 shows DmTab, 1 shows GroupTab, and any other value opens an
                        // empty group. Example: an index of 2 leaves only the tab row on screen.
                        val currentTab = tabIndex.intValue
                        if (currentTab != 0) {
                            if (currentTab != 1) {
                                impl.startReplaceGroup(2071040710)
                            } else {
                                impl.startReplaceGroup(-764300833)
                                val items = firstState.value as List<*>
                                val firstText = thirdState.value as String
                                // These four remembered callbacks are built once and never
                                // rebuilt, since each closes over only its own MutableState. Their
                                // read order must stay fixed so that each rememberedValue call
                                // returns its own slot.
                                var onFirstTextChange = impl.rememberedValue()
                                if (onFirstTextChange === empty) {
                                    onFirstTextChange = StatsScreenKtStateSetter(2, thirdState)
                                    impl.updateRememberedValue(onFirstTextChange)
                                }
                                val secondText = fourthState.value as String
                                var onSecondTextChange = impl.rememberedValue()
                                if (onSecondTextChange === empty) {
                                    onSecondTextChange = StatsScreenKtStateSetter(3, fourthState)
                                    impl.updateRememberedValue(onSecondTextChange)
                                }
                                // The two callbacks below both close over selectionState; they
                                // differ only in the selector number given to
                                // MapScreenKtStateCallback.
                                val selection = selectionState.value as Set<*>
                                var onSelectionAdd = impl.rememberedValue()
                                if (onSelectionAdd === empty) {
                                    onSelectionAdd = MapScreenKtStateCallback(28, selectionState)
                                    impl.updateRememberedValue(onSelectionAdd)
                                }
                                var onSelectionUpdate = impl.rememberedValue()
                                if (onSelectionUpdate === empty) {
                                    onSelectionUpdate = MapScreenKtStateCallback(29, selectionState)
                                    impl.updateRememberedValue(onSelectionUpdate)
                                }
                                AuthScreenKt.GroupTab(
                                    items, firstText, onFirstTextChange as Function1<*, *>, secondText,
                                    onSecondTextChange as Function1<*, *>, selection,
                                    onSelectionAdd as Function1<*, *>, onSelectionUpdate as Function1<*, *>,
                                    impl, 14180736
                                )
                            }
                            // Closes whichever group was opened for tab 1 or for an unknown index.
                            impl.end(false)
                        } else {
                            impl.startReplaceGroup(-764315613)
                            val items = firstState.value as List<*>
                            val text = secondState.value as String
                            var onTextChange = impl.rememberedValue()
                            if (onTextChange === empty) {
                                onTextChange = StatsScreenKtStateSetter(1, secondState)
                                impl.updateRememberedValue(onTextChange)
                            }
                            // The action is rebuilt when the view model instance or function
                            // changes. The non-short-circuit or evaluates both checks, so each
                            // records its comparison in its slot on every pass.
                            val changed = impl.changedInstance(model) or impl.changed(function)
                            var onAction = impl.rememberedValue()
                            if (changed || onAction === empty) {
                                onAction = UpdateHelperCallback(7, model, function)
                                impl.updateRememberedValue(onAction)
                            }
                            // DmTab gets the list, the current text, its setter and the action
                            // built from model and function.
                            AuthScreenKt.DmTab(items, text, onTextChange as Function1<*, *>, onAction as Function1<*, *>, impl, 384)
                            impl.end(false)
                        }
                        // Closes the content group opened for the case where the spinner is not
                        // shown.
                        impl.end(false)
                    }
                    // Closes the column node on both the spinner and the tab path.
                    impl.end(true)
                } else {
                    // Skipped pass: the tab row, the spinner or tab content, and their remembered
                    // callbacks stay as stored.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
