/*
 * Renders one of two composable column contents, chosen by classId: a dropdown of up to four
 * actions for a comment, or a metric picker with a header, optional fixed entries and one row per
 * metric key. Each constructor stores its inputs in the same shared fields, so what enabled,
 * isOwn, canEdit, item, onEdit, onDelete and state hold depends on the variant, and invoke casts
 * them back. invoke takes the composer as p2 and a change bitmask as p3, and skips all work when
 * the composer allows it. Otherwise it emits each optional item inside its own replace group.
 * Click handlers are cached in the composer's remembered slots and rebuilt only when the values
 * they capture change.
 */
package com.example.isomaps.ui.activities

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.work.impl.`WorkerUpdater$$ExternalSyntheticOutline0`
import com.example.isomaps.model.Comment
import com.example.isomaps.model.MetricDef
import com.example.isomaps.ui.NluSearchDialogLambda46
import com.example.isomaps.ui.NluSearchDialogLambda47
import com.example.isomaps.ui.screens.AuthScreenLambda9
import com.example.isomaps.ui.screens.`ComposableSingletons$MapScreenKt`
import com.example.isomaps.ui.screens.FAQScreenLambda7
import com.example.isomaps.ui.screens.GpxProfilePanelLambda42
import com.example.isomaps.ui.screens.MapScreenLambda94
import com.example.isomaps.ui.screens.StatsScreenLambda11
import com.example.isomaps.ui.screens.TrackingScreenConfigScreenLambda44
import com.isomaps.R

/**
 * Column content shared by the comment action menu (classId 0) and the metric picker (classId 1).
 */
class CommentsSectionLambda23 : (Any?, Any?, Any?) -> Any? {
    /**
     * Selects the variant: the Comment constructor sets 0 and the metric constructor sets 1.
     * invoke treats every value other than 0 as the metric variant.
     */
    val classId: Int
    /**
     * In variant 0 the first menu item is shown only when this is false. In variant 1 it shows the
     * first fixed picker entry.
     */
    val enabled: Boolean
    val onAction: Function1<*, *>
    /**
     * Holds the Comment in variant 0 and the key-to-MetricDef map in variant 1. invoke casts it
     * back by classId, so the two must never be mixed.
     */
    val item: Any?
    val isOwn: Boolean
    /**
     * Together with isOwn, decides which comment actions appear. In variant 1 it shows the third
     * fixed picker entry.
     */
    val canEdit: Boolean
    /**
     * Typed Any? because variant 0 stores an edit callback here, while variant 1 stores the list
     * of metric keys to show.
     */
    val onEdit: Any?
    val onDelete: Function<*>
    /**
     * In variant 0, a MutableState passed to every action lambda. In variant 1, the selected
     * metric key, which may be null.
     */
    val state: Any?

    constructor(
        enabled: Boolean,
        onAction: Function1<*, *>,
        item: Comment,
        isOwn: Boolean,
        canEdit: Boolean,
        onEdit: Function1<*, *>,
        onDelete: Function1<*, *>,
        state: MutableState<*>
    ) {
        // Fixed to 0 so invoke builds the comment action items.
        this.classId = 0
        this.enabled = enabled
        this.onAction = onAction
        this.item = item
        this.isOwn = isOwn
        this.canEdit = canEdit
        this.onEdit = onEdit
        this.onDelete = onDelete
        this.state = state
    }

    constructor(
        enabled: Boolean,
        onAction: Function1<*, *>,
        isOwn: Boolean,
        canEdit: Boolean,
        onEdit: List<*>,
        onDelete: Function0<*>,
        item: Map<*, *>,
        state: String?
    ) {
        // Fixed to 1. The parameter names do not match the data: onEdit receives the metric key
        // list, onDelete the back action, item the definitions map and state the selected key.
        this.classId = 1
        this.enabled = enabled
        this.onAction = onAction
        this.isOwn = isOwn
        this.canEdit = canEdit
        this.onEdit = onEdit
        this.onDelete = onDelete
        this.item = item
        this.state = state
    }

    /**
     * p1 is not read. p2 must be the ComposerImpl and p3 the Int change bitmask, or the casts
     * throw. Always returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val unit = Unit
        // The value the composer returns for a slot that has never held anything. Comparing
        // against it makes every click lambda get created on first composition.
        val policy = Composer.Companion.Empty
        when (classId) {
            0 -> {
                val comment = item as Comment
                val onEditAction = onEdit as Function1<*, *>
                val onDeleteAction = onDelete as Function1<*, *>
                val menuState = state as MutableState<*>
                val bitmask = p3 as Int
                // Bits 0 and 4 of the bitmask decide whether this call may be skipped. Example: p3
                // = 16 gives 16 and 0x11 = 16, so changed is false. p3 = 17 or p3 = 0 gives
                // changed = true.
                val changed = (bitmask and 0x11) != 16
                val composer = p2 as ComposerImpl
                // When shouldExecute returns false, skipToGroupEnd below leaves the previously
                // emitted menu items untouched.
                if (composer.shouldExecute(changed, bitmask and 1)) {
                    // The first action item appears only when enabled is false. Its lambda
                    // captures onAction, the comment and menuState.
                    if (!enabled) {
                        composer.startReplaceGroup(1000406575)
                        val label = CommentsSectionKt.`lambda$1258536491`
                        // Kotlin's or evaluates both checks, so the composer records both the
                        // current onAction and the comment every time. The remembered lambda is
                        // rebuilt when either differs.
                        val invalid = composer.changed(onAction) or composer.changedInstance(comment)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = CommentsSectionLambda32(onAction, comment, menuState, 0)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(label, rememberedValue as Function0<*>, null, null, false, null, null,
                            composer, 6, 508)
                    } else {
                        // The branch not taken still opens an empty group. This way the end(false)
                        // below always has a matching start, and the slot layout stays stable
                        // across recompositions.
                        composer.startReplaceGroup(982411788)
                    }
                    composer.end(false)
                    // The second item is hidden only when both isOwn and canEdit are false. It is
                    // shown if the user owns the comment or can edit it.
                    if (!isOwn && !canEdit) {
                        composer.startReplaceGroup(982411788)
                    } else {
                        composer.startReplaceGroup(1000776343)
                        val label = CommentsSectionKt.`lambda$1436621332`
                        val invalid = composer.changed(onEditAction) or composer.changedInstance(comment)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = CommentsSectionLambda32(onEditAction, comment, menuState, 1)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(label, rememberedValue as Function0<*>, null, null, false, null, null,
                            composer, 6, 508)
                    }
                    composer.end(false)
                    // Shown only when the user can edit a comment that is not their own. Its
                    // lambda captures both the edit and delete callbacks, so a change to either
                    // one rebuilds it.
                    if (canEdit && !isOwn) {
                        composer.startReplaceGroup(1001325787)
                        val label = CommentsSectionKt.`_lambda$_1181322637`
                        val invalid = composer.changed(onEditAction) or composer.changedInstance(comment) or
                            composer.changed(onDeleteAction)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = NluSearchDialogLambda46(onEditAction, comment, onDeleteAction, menuState, 4)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(label, rememberedValue as Function0<*>, null, null, false, null, null,
                            composer, 6, 508)
                    } else {
                        composer.startReplaceGroup(982411788)
                    }
                    composer.end(false)
                    // Shown for every comment that is not the user's own, regardless of canEdit.
                    // Example: isOwn false with canEdit true shows items two, three and four.
                    // isOwn true shows only item two, plus item one if enabled is false.
                    if (!isOwn) {
                        composer.startReplaceGroup(1001912338)
                        val label = CommentsSectionKt.`lambda$495700690`
                        val invalid = composer.changed(onDeleteAction) or composer.changedInstance(comment)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = CommentsSectionLambda32(onDeleteAction, comment, menuState, 2)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        AndroidMenu_androidKt.DropdownMenuItem(label, rememberedValue as Function0<*>, null, null, false, null, null,
                            composer, 6, 508)
                    } else {
                        composer.startReplaceGroup(982411788)
                    }
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Unpacks the metric variant: the keys to list, the back action, the definitions
                // by key and the currently selected key.
                val metricKeys = onEdit as List<*>
                val onBack = onDelete as Function0<*>
                val metricDefs = item as Map<*, *>
                val selectedKey = state as String?
                val bitmask = p3 as Int
                val changed = (bitmask and 0x11) != 16
                val composer = p2 as ComposerImpl
                if (composer.shouldExecute(changed, bitmask and 1)) {
                    val companion = Modifier.Companion
                    // A full-width column with 32 bottom padding. The trailing mask leaves the
                    // other three sides at their defaults.
                    val columnModifier = OffsetKt.`padding_qDBjuR0$default`(SizeKt.fillMaxWidth(companion, 1.0f), 0.0f,
                        0.0f, 0.0f, 32.0f, 7)
                    val columnPolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer, 0)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedColumn = Modifier_jvmKt.materializeModifier(composer, columnModifier)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Emits the column's layout node. On first composition a new node is created;
                    // afterwards the existing one is reused. Its measure policy, composition
                    // locals and modifier are then written in.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, localMap, setLocals)
                    val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only when inserting or when it differs from the
                    // remembered one, so an unchanged hash is not rewritten on every
                    // recomposition.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, materializedColumn, setModifier)
                    // The header row: full width, 16 horizontal and 8 vertical padding, children
                    // centred vertically.
                    val rowModifier = OffsetKt.padding_VpY3zN4(SizeKt.fillMaxWidth(companion, 1.0f), 16.0f, 8.0f)
                    val vertical = Alignment.Companion.CenterVertically
                    val rowPolicy = RowKt.rowMeasurePolicy(OffsetKt.Start_2, vertical, composer, 48)
                    val rowKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val materializedRow = Modifier_jvmKt.materializeModifier(composer, rowModifier)
                    // Same node setup as the column, nested inside it for the header row.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowLocalMap, setLocals)
                    if (composer.inserting || composer.rememberedValue() != rowKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowKeyHash, composer, rowKeyHash, setKeyHash)
                    }
                    Updater.set_impl(composer, materializedRow, setModifier)
                    // The back button at the row's start calls onBack directly rather than through
                    // a remembered lambda.
                    CardKt.TextButton(onBack, null, false, null, null, null,
                        `ComposableSingletons$MapScreenKt`.`lambda$1211628516`, composer, 805306368, 510)
                    val title = StringResources_androidKt.stringResource(composer, R.string.tracking_config_pickMetric)
                    val titleSmall = (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall
                    val weight = FontWeight.Bold
                    // The title has weight 1, so it fills the row's remaining width. It is set
                    // bold in the titleSmall style.
                    TextKt.Text__4IGK_g(title, LayoutWeightElement(1.0f, true), 0L, 0L, null, weight, null, 0L,
                        null, TextAlign(3), 0L, 0, false, 0, 0, titleSmall, composer, 196608, 0, 64988)
                    `WorkerUpdater$$ExternalSyntheticOutline0`.m(companion, 48.0f, composer, true)
                    // Divider under the header.
                    CardKt.HorizontalDivider_9IZ8Weo(0.0f, 0, 7, 0L, composer, null)
                    // The optional fixed entries follow. Like the comment menu items, each is
                    // guarded by a flag and wrapped in its own replace group.
                    if (enabled) {
                        composer.startReplaceGroup(-1680569683)
                        val headline = `ComposableSingletons$MapScreenKt`.`_lambda$_294028868`
                        val invalid = composer.changed(onAction)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            // Each fixed entry builds its handler from onAction plus a different
                            // integer (21, 22 and 23 below). The handler is recreated only when
                            // onAction changes.
                            rememberedValue = MapScreenLambda94(onAction, 21)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        CardKt.ListItem_HXNGIdc(headline,
                            ImageKt.`clickable_XHw0xAI$default`(companion, false, null, rememberedValue as Function0<*>, 7), null,
                            null, null, null, composer, 6, 508)
                        val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
                        // Divider inset 16 on both sides, coloured with the scheme's
                        // outlineVariant at 40% alpha. The same divider follows every entry.
                        CardKt.HorizontalDivider_9IZ8Weo(0.0f, 6, 2,
                            Color.`copy_wmQWz5c$default`((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                0.4f), composer, dividerModifier)
                    } else {
                        composer.startReplaceGroup(-1712181313)
                    }
                    composer.end(false)
                    if (isOwn) {
                        composer.startReplaceGroup(-1680027245)
                        val invalid = composer.changed(onAction)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = MapScreenLambda94(onAction, 22)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val itemModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false, null,
                            rememberedValue as Function0<*>, 7)
                        // The headline content receives the whole metric definitions map, and the
                        // trailing content receives selectedKey.
                        CardKt.ListItem_HXNGIdc(Utils_jvmKt.rememberComposableLambda(972067059,
                            GpxProfilePanelLambda42(metricDefs), composer), itemModifier,
                            `ComposableSingletons$MapScreenKt`.`_lambda$_1591313098`, null,
                            Utils_jvmKt.rememberComposableLambda(-436921672,
                                TrackingScreenConfigScreenLambda44(selectedKey, 0), composer), null,
                            composer, 199686, 468)
                        val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
                        CardKt.HorizontalDivider_9IZ8Weo(0.0f, 6, 2,
                            Color.`copy_wmQWz5c$default`((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                0.4f), composer, dividerModifier)
                    } else {
                        composer.startReplaceGroup(-1712181313)
                    }
                    composer.end(false)
                    if (canEdit) {
                        composer.startReplaceGroup(-1679097679)
                        val invalid = composer.changed(onAction)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            rememberedValue = MapScreenLambda94(onAction, 23)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val itemModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false, null,
                            rememberedValue as Function0<*>, 7)
                        CardKt.ListItem_HXNGIdc(`ComposableSingletons$MapScreenKt`.`lambda$2069384948`, itemModifier,
                            `ComposableSingletons$MapScreenKt`.`_lambda$_493995209`, null,
                            Utils_jvmKt.rememberComposableLambda(660396217,
                                TrackingScreenConfigScreenLambda44(selectedKey, 1), composer), null,
                            composer, 199686, 468)
                        val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
                        CardKt.HorizontalDivider_9IZ8Weo(0.0f, 6, 2,
                            Color.`copy_wmQWz5c$default`((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                0.4f), composer, dividerModifier)
                    } else {
                        composer.startReplaceGroup(-1712181313)
                    }
                    composer.end(false)
                    // All metric rows sit in one replace group, where remembered slots are matched
                    // by position. A row's handler is therefore rebuilt when the key at that
                    // position changes.
                    composer.startReplaceGroup(-1855251449)
                    for (rawKey in metricKeys) {
                        // Every entry in the key list must be a non-null String, or this cast
                        // throws.
                        val metricKey = rawKey as String
                        // A key missing from the map yields a null def, which is passed unchanged
                        // to the row's headline and supporting content.
                        val def = metricDefs[metricKey] as MetricDef?
                        val isSelected = metricKey == selectedKey
                        val invalid = composer.changed(onAction) or composer.changed(metricKey)
                        var rememberedValue = composer.rememberedValue()
                        if (invalid || rememberedValue === policy) {
                            // The handler captures only this row's key and onAction.
                            rememberedValue = NluSearchDialogLambda47(7, metricKey, onAction)
                            composer.updateRememberedValue(rememberedValue)
                        }
                        val itemModifier = ImageKt.`clickable_XHw0xAI$default`(companion, false, null,
                            rememberedValue as Function0<*>, 7)
                        CardKt.ListItem_HXNGIdc(Utils_jvmKt.rememberComposableLambda(-1315748235,
                            StatsScreenLambda11(12, def, metricKey), composer), itemModifier,
                            Utils_jvmKt.rememberComposableLambda(1254202194,
                                FAQScreenLambda7(def, 29), composer), null,
                            Utils_jvmKt.rememberComposableLambda(-1327464816,
                                AuthScreenLambda9(isSelected, 8, 0.toByte()), composer), null,
                            composer, 199686, 468)
                        val dividerModifier = OffsetKt.`padding_VpY3zN4$default`(companion, 16.0f, 0.0f, 2)
                        CardKt.HorizontalDivider_9IZ8Weo(0.0f, 6, 2,
                            Color.`copy_wmQWz5c$default`((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).outlineVariant,
                                0.4f), composer, dividerModifier)
                    }
                    // Closes the metric row group. end(true) then closes a node group opened with
                    // startReusableNode.
                    composer.end(false)
                    composer.end(true)
                } else {
                    // Skipped: the previously emitted picker stays as it was.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
