/*
 * Draws six different pieces of Compose UI from one Function3, picked by classId. They are the
 * changelog body with its loading, error and empty states, three exposed-dropdown fields with
 * their menus, an activity list grouped by family, and a "no music" row. invoke casts p2 to the
 * Composer and p3 to the changed-flags Int, and the branches that need it cast p1 to PaddingValues
 * or ExposedDropdownMenuBoxScope. The three MutableState fields hold different value types in each
 * branch, so classId must be paired with states of matching types, or the casts throw during
 * composition.
 */
package com.example.isomaps.ui.screens

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.`Arrangement$spacedBy$1`
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.AndroidMenu_androidKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.ProgressIndicatorKt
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
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight

import com.example.isomaps.components.activities.ActivityEditDialogKt
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SessionType
import com.isomaps.R

/**
 * Composable lambda bodies shared by several screens; [classId] selects which one runs.
 */
class ChangelogScreenLambda2(
    private val state2: MutableState<*>,
    private val state1: MutableState<*>,
    private val state: MutableState<*>,
    private val classId: Int
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Every branch returns Unit. Branches 3 and 4 never read p1, while the others cast it. Each
     * branch ends either by emitting its UI or by calling skipToGroupEnd, so the composer's group
     * structure stays balanced in both cases.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // rememberedValue returns Composer.Empty while a slot has never been written. The branches
        // below compare against it by identity, so each callback is created only once and then
        // reused.
        val empty = Composer.Companion.Empty
        // Serves as the base Modifier for the menu anchors, the header padding and the trailing
        // Spacer.
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                // Changelog content: loading, error, empty or the list of versions
                val values = p1 as PaddingValues
                val composer = p2 as Composer
                var changed = p3 as Int
                val alignment = Alignment.Companion.Center
                // When bits 6 are clear, the caller has given no verdict on values, so the
                // composer compares values with its stored copy and ORs in 4 if it differs or 2 if
                // not. For example, changed = 0 with unchanged padding becomes 2.
                if ((changed and 6) == 0) {
                    changed = changed or if ((composer as ComposerImpl).changed(values)) 4 else 2
                }
                val impl = composer as ComposerImpl
                // The first argument is false only when the masked bits equal 18. With changed = 2
                // the mask gives 2, so the content composes. With changed = 18 it gives 18, and
                // shouldExecute, which also gets bit 0, may choose the skip branch.
                if (impl.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The checks run in the fixed order loading, error, empty, content. While
                    // state2 is true the spinner wins, even if state1 holds an error or state
                    // already has entries.
                    if (state2.value as Boolean) {
                        // Each state uses its own replace-group key, so moving from one state to
                        // another replaces the old subtree instead of reusing its slots. The
                        // matching end(false) closes this group.
                        impl.startReplaceGroup(87787638)
                        // The Box fills all available space inset by the incoming padding values,
                        // and the Alignment.Center policy below centers its single child.
                        val modifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                        val compoundKeyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                        val factory = ComposeUiNode.Companion.Constructor
                        // A new layout node is created on first insertion, while on recomposition
                        // the existing node is reused. The Updater calls that follow push the
                        // measure policy, composition locals and modifier into that node.
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(factory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        // The composite key hash is written only for a new node or when the
                        // remembered hash differs from impl.compoundKeyHash, which avoids
                        // redundant node updates.
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                        // With no progress value passed, this is the indeterminate circular
                        // spinner.
                        ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(null, 0L, 0.0f, 0L, 0, impl, 0, 31)
                        // end(true) closes the Box node and end(false) closes the replace group.
                        // The closes must mirror the order of the starts.
                        impl.end(true)
                        impl.end(false)
                    } else if (state1.value as String? != null) {
                        impl.startReplaceGroup(88067568)
                        val modifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                        val compoundKeyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                        val factory = ComposeUiNode.Companion.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(factory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                        val text = StringResources_androidKt.stringResource(impl, R.string.changelog_error)
                        val bodyLarge = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                        // Uses the theme's bodyLarge style and the error color, both read from
                        // composition locals at this point.
                        TextKt.Text__4IGK_g(
                            text, null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, 0L, null, null,
                            null, 0L, null, null, 0L, 0, false, 0, 0, bodyLarge, impl, 0, 0, 65530
                        )
                        impl.end(true)
                        impl.end(false)
                    } else if ((state.value as List<*>).isEmpty()) {
                        impl.startReplaceGroup(88543077)
                        val modifier = OffsetKt.padding(SizeKt.FillWholeMaxSize, values)
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)
                        val compoundKeyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                        val factory = ComposeUiNode.Companion.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(factory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                        val text = StringResources_androidKt.stringResource(impl, R.string.changelog_empty)
                        val bodyLarge = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                        TextKt.Text__4IGK_g(
                            text, null,
                            (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, 0L,
                            null, null, null, 0L, null, null, 0L, 0, false, 0, 0, bodyLarge, impl, 0, 0, 65530
                        )
                        impl.end(true)
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(89012200)
                        // The modifier order matters. It fills the area, insets by values, makes
                        // the result vertically scrollable, and then adds 16 horizontal and 8
                        // vertical padding inside the scrolled content, so that padding scrolls
                        // with the cards.
                        val modifier = OffsetKt.padding_VpY3zN4(
                            ImageKt.`verticalScroll$default`(
                                OffsetKt.padding(SizeKt.FillWholeMaxSize, values),
                                ImageKt.rememberScrollState(impl), false, 14
                            ), 16.0f, 8.0f
                        )
                        // Children are spaced 16 apart and aligned to the start edge of the
                        // column.
                        val measurePolicy = ColumnKt.columnMeasurePolicy(
                            Arrangement.SpacedAligned(16.0f, true, `Arrangement$spacedBy$1`.INSTANCE),
                            Alignment.Companion.Start, impl, 6
                        )
                        val compoundKeyHash = impl.compoundKeyHash
                        val localMap = impl.currentCompositionLocalScope()
                        val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
                        val factory = ComposeUiNode.Companion.Constructor
                        impl.startReusableNode()
                        if (impl.inserting) {
                            impl.createNode(factory)
                        } else {
                            impl.useNode()
                        }
                        Updater.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                        // This inner replace group wraps the loop, so the number of cards can
                        // change between recompositions without disturbing the Spacer after it.
                        impl.startReplaceGroup(-1835132167)
                        // The cast to List<VersionEntry> is unchecked. Cards are emitted in list
                        // order without a key, so on recomposition each card slot is matched to an
                        // entry by position.
                        for (entry in state.value as List<VersionEntry>) {
                            ChangelogScreenKt.VersionCard(entry, impl, 0)
                        }
                        impl.end(false)
                        // Adds 32 of empty height after the last card, which extends the
                        // scrollable area below it.
                        OffsetKt.Spacer(impl, SizeKt.height_3ABfNKs(companion, 32.0f))
                        // end(true) closes the Column node, and end(false) then closes the content
                        // replace group.
                        impl.end(true)
                        impl.end(false)
                    }
                } else {
                    // On the skip path the previously emitted UI stays as it was.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                // Session type field and menu of the outing screen
                val scope = p1 as ExposedDropdownMenuBoxScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // If bit 8 of changed is set, scope is compared by identity through
                // changedInstance; otherwise it is compared by equality through changed. The
                // result ORs in 4 for changed or 2 for unchanged.
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) (composer as ComposerImpl).changed(scope)
                        else (composer as ComposerImpl).changedInstance(scope)) 4 else 2
                }
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The field text is the localized title of the SessionType held in state2. A
                    // value of any other type throws here.
                    val text = StringResources_androidKt.stringResource(
                        impl,
                        (state2.value as SessionType).getTitleRes()
                    )
                    // menuAnchor ties the field's position to the dropdown box, so the menu opens
                    // against it, and the field takes the full width.
                    val modifier = SizeKt.fillMaxWidth(scope.menuAnchor(companion), 1.0f)
                    // The field is disabled whenever state1 is true.
                    val enabled = !(state1.value as Boolean)
                    // The value-change callback is stored without a key, so the same instance is
                    // passed on every recomposition.
                    var onValueChange = impl.rememberedValue()
                    if (onValueChange === empty) {
                        onValueChange = FAQScreenLambda13(3)
                        impl.updateRememberedValue(onValueChange)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(
                        text, onValueChange as Function1<*, *>, modifier, enabled, true, null,
                        ChangelogScreenKt.sessionTypeLabel, null, null,
                        Utils_jvmKt.rememberComposableLambda(-1734000512, AuthScreenLambda10(7, state), impl),
                        null, null, null, null,
                        true, 0, 0, null, null, impl, 806903856, 12582912, 8256928
                    )
                    // state supplies both the expanded flag for the menu and the capture for the
                    // trailing composable and the dismiss handler.
                    val expanded = state.value as Boolean
                    // The dismiss handler is built over state on first composition only and reused
                    // afterward.
                    var onDismissRequest = impl.rememberedValue()
                    if (onDismissRequest === empty) {
                        onDismissRequest = AuthScreenLambda20(3, state)
                        impl.updateRememberedValue(onDismissRequest)
                    }
                    // Menu items come from SelectionScreenLambda8 over state2 and state, so they
                    // can read the current selection and the expanded flag. The last argument
                    // moves scope's changed bits up by 3: changed = 4 gives 32, masked to 32, ORed
                    // with 6 to give 38.
                    scope.ExposedDropdownMenu_vNxi1II(
                        expanded, onDismissRequest as Function0<*>, null, null, false, null, 0L, 0.0f,
                        Utils_jvmKt.rememberComposableLambda(-1243751719, SelectionScreenLambda8(state2, state, 1), impl),
                        impl, 48, 6 or ((changed shl 3) and 0x70)
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                // Pool length field and menu of the outing screen
                val scope = p1 as ExposedDropdownMenuBoxScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // This branch resolves the change state of scope the same way as the session type
                // branch: by identity when bit 8 is set, otherwise by equality.
                if ((changed and 6) == 0) {
                    changed = changed or if (if ((changed and 8) == 0) (composer as ComposerImpl).changed(scope)
                        else (composer as ComposerImpl).changedInstance(scope)) 4 else 2
                }
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // A null pool length shows an empty field, and any value is passed through
                    // formatPoolLength, so the text never reads "null".
                    val value = state2.value as Double?
                    val text = if (value != null) AddOutingScreenKt.formatPoolLength(value) else ""
                    // This callback is also stored once and never rebuilt.
                    var onValueChange = impl.rememberedValue()
                    if (onValueChange === empty) {
                        onValueChange = FAQScreenLambda13(4)
                        impl.updateRememberedValue(onValueChange)
                    }
                    // The compact field is disabled while state1 is true and is anchored full
                    // width to the dropdown like the other fields.
                    AddOutingScreenKt.CompactOutlinedTextField(
                        text, onValueChange as Function1<*, *>,
                        ChangelogScreenKt.poolLengthLabel, null,
                        !(state1.value as Boolean), null,
                        SizeKt.fillMaxWidth(scope.menuAnchor(companion), 1.0f), impl, 432, 40
                    )
                    // Menu items come from SelectionScreenLambda8 over state2 and state with its
                    // own id, and dismissal goes through a handler remembered once over state.
                    val expanded = state.value as Boolean
                    var onDismissRequest = impl.rememberedValue()
                    if (onDismissRequest === empty) {
                        onDismissRequest = AuthScreenLambda20(4, state)
                        impl.updateRememberedValue(onDismissRequest)
                    }
                    scope.ExposedDropdownMenu_vNxi1II(
                        expanded, onDismissRequest as Function0<*>, null, null, false, null, 0L, 0.0f,
                        Utils_jvmKt.rememberComposableLambda(-1174068788, SelectionScreenLambda8(state2, state, 2), impl),
                        impl, 48, 6 or ((changed shl 3) and 0x70)
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                // Activities grouped by family, each group under a bold header
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                // p1 is unused in this branch, so only bits 0x11 of changed decide whether to
                // execute. A value of 16 lets the composer skip.
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // groupedByFamily turns the activities in state2 into pairs, each with a
                    // family name first and that family's activities second. The result is
                    // iterated in the order it returns.
                    for (pair in ActivityEditDialogKt.groupedByFamily(state2.value as List<*>) as ArrayList<Pair<*, *>>) {
                        val family = pair.first as String
                        val activities = pair.second as List<*>
                        // Typography and color are read again for each family. The header uses
                        // labelMedium in bold and the primary color, with padding of 12 start, 10
                        // top, 12 end and 4 bottom.
                        val labelMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).labelMedium
                        val weight = FontWeight.Bold
                        val primary = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        TextKt.Text__4IGK_g(
                            family, OffsetKt.padding_qDBjuR0(companion, 12.0f, 10.0f, 12.0f, 4.0f),
                            primary, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, labelMedium,
                            impl, 196608, 0, 65496
                        )
                        // Each family's rows sit in a replace group opened and closed within the
                        // same outer iteration, so a family can gain or lose activities without
                        // shifting the headers.
                        impl.startReplaceGroup(1786665211)
                        for (activity in activities as List<Activity>) {
                            // Each row's text is a remembered composable lambda built from
                            // SelectionScreenLambda6 over that activity.
                            val text = Utils_jvmKt.rememberComposableLambda(
                                -547227687,
                                SelectionScreenLambda6(activity, 3), impl
                            )
                            // The click handler is rebuilt when the activity instance changes or
                            // the slot is empty. This keeps each row's handler tied to its current
                            // activity even when rows shift position.
                            val changedInstance = impl.changedInstance(activity)
                            var onClick = impl.rememberedValue()
                            if (changedInstance || onClick === empty) {
                                // The handler captures the activity together with state1 and
                                // state, so a click can update both.
                                onClick = AddOutingScreenLambda62(activity, state1, state, 0)
                                impl.updateRememberedValue(onClick)
                            }
                            AndroidMenu_androidKt.DropdownMenuItem(
                                text, onClick as Function0<*>, null, null, false, null,
                                null, impl, 6, 508
                            )
                        }
                        // Closes the per-family replace group before the next header is emitted.
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                // "No music" row of the flyover video music list
                val composer = p2 as Composer
                val changed = p3 as Int
                val impl = composer as ComposerImpl
                // This branch also ignores p1 and checks only bits 0x11 of changed against 16.
                if (impl.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    val musicNone = StringResources_androidKt.stringResource(impl, R.string.flyover_video_music_none)
                    val musicNoneHint = StringResources_androidKt.stringResource(
                        impl,
                        R.string.flyover_video_music_none_hint
                    )
                    // The row counts as selected exactly when state2 holds null, that is, when no
                    // track name is stored.
                    val selected = (state2.value as String?) == null
                    // The click handler captures all three states and is built only on first
                    // composition, since the check has no key.
                    var onClick = impl.rememberedValue()
                    if (onClick === empty) {
                        onClick = MapScreenLambda53(state2, state1, state, 2)
                        impl.updateRememberedValue(onClick)
                    }
                    // The title and hint both come from string resources, so they follow the
                    // device language.
                    FlyoverVideoComposerScreenKt.MusicListRow(
                        musicNone, musicNoneHint, null, selected, false, null, onClick as Function0<*>, false,
                        null, impl, 1794432, 384
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                // Session type field and menu of the save activity screen
                val scope = p1 as ExposedDropdownMenuBoxScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // The else branch also catches every classId other than 0 to 4, for example 5 or a
                // negative value. Like branch 1, it resolves scope by identity when bit 8 is set
                // and by equality otherwise.
                if ((changed and 6) == 0) {
                    val impl = composer as ComposerImpl
                    changed = changed or if (if ((changed and 8) == 0) impl.changed(scope) else impl.changedInstance(scope)) 4 else 2
                }
                val impl = composer as ComposerImpl
                if (impl.shouldExecute((changed and 0x13) != 18, changed and 1)) {
                    // The title is read from the SessionType in state2, exactly as in branch 1.
                    val text = StringResources_androidKt.stringResource(
                        impl,
                        (state2.value as SessionType).getTitleRes()
                    )
                    val modifier = SizeKt.fillMaxWidth(scope.menuAnchor(companion), 1.0f)
                    // The field is disabled while state1 is true.
                    val enabled = !(state1.value as Boolean)
                    // The value-change callback comes from TracesScreenLambda50 and is created
                    // once.
                    var onValueChange = impl.rememberedValue()
                    if (onValueChange === empty) {
                        onValueChange = TracesScreenLambda50(5)
                        impl.updateRememberedValue(onValueChange)
                    }
                    // Unlike branch 1, this field uses saveSessionTypeLabel and a trailing
                    // composable built from TracesScreenLambda1 over state.
                    OutlinedTextFieldKt.OutlinedTextField(
                        text, onValueChange as Function1<*, *>, modifier, enabled, true, null,
                        ComposableSingletonsMapScreenKt.saveSessionTypeLabel, null, null,
                        Utils_jvmKt.rememberComposableLambda(1481121832, TracesScreenLambda1(15, state), impl),
                        null, null, null, null,
                        true, 0, 0, null, null, impl, 806903856, 12582912, 8256928
                    )
                    val expanded = state.value as Boolean
                    var onDismissRequest = impl.rememberedValue()
                    // The dismiss handler comes from ProfileScreenLambda0 over state and is
                    // remembered without a key.
                    if (onDismissRequest === empty) {
                        onDismissRequest = ProfileScreenLambda0(18, state)
                        impl.updateRememberedValue(onDismissRequest)
                    }
                    // Menu items reuse SelectionScreenLambda8 with id 7, and scope's changed bits
                    // are shifted into the next parameter slot as in branch 1.
                    scope.ExposedDropdownMenu_vNxi1II(
                        expanded, onDismissRequest as Function0<*>, null, null, false, null, 0L, 0.0f,
                        Utils_jvmKt.rememberComposableLambda(1710917313, SelectionScreenLambda8(state2, state, 7), impl),
                        impl, 48, 6 or ((changed shl 3) and 0x70)
                    )
                } else {
                    // When skipped, the field and menu keep their last emitted state.
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
