/*
 * Runs one of 30 composable bodies, chosen by classId, each built around the same action callback.
 * Ids 0, 4, 20, 24 and 25 forward to a named composable function, and id 17 runs action only when
 * given true. The other ids draw top bars, icon buttons, text buttons or a banner column, and each
 * uses action as its click handler. Each top bar id builds a nested FAQScreenLambda for its icon:
 * 2 with 1, 3 with 5, 15 with 16, 18 with 21, 23 with 22, and 27 with 29, which the else branch
 * handles. Most bodies take the composer from the first argument and a changed bitmask Int from
 * the second, and skip their content when the composer reports nothing to run.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import com.isomaps.R

/**
 * Shared composable body for several screens; [classId] selects which body runs
 * and [action] is the callback it hands on.
 */
class FAQScreenLambda(val classId: Int, val action: () -> Unit) :
    Function2<Any?, Any?, Unit> {

    /** The second argument is ignored; [classId] is taken from the third. */
    constructor(action: () -> Unit, ignored: Int, classId: Int) : this(classId, action)

    /**
     * Each branch casts first and second to the types it needs, so arguments of the wrong kind
     * throw a ClassCastException. Ids 0, 4, 20, 24 and 25 need a Composer and never read second,
     * and id 17 needs a Boolean. Every other id needs a ComposerImpl and a non-null Int. Any
     * classId outside 0 to 28 lands in the else branch, including the 29 made by id 27 and any
     * negative value.
     */
    override fun invoke(first: Any?, second: Any?): Unit = when (classId) {
        // The incoming second value is not read here. The flags passed on come from
        // AnchoredGroupPath.updateChangedFlags(1) rather than from the caller.
        0 -> { var composer = (first as Composer)
            FAQScreenKt.FAQScreen(action, composer, AnchoredGroupPath.updateChangedFlags(1))
            Unit }
        1 -> { var composer = (first as ComposerImpl)
            val changed = (second as Int)
            // Worked skip test: changed = 2 gives changed and 3 = 2, so shouldExecute gets false
            // and 0. Changed = 3 gives true and 1, and changed = 0 gives true and 0. When
            // shouldExecute returns false, the else branch runs instead and the button is not
            // redrawn.
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // This is the nested icon body that id 2 builds. Clicking it calls the same action
                // that id 2 received.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.surfaceTopBarNavigationIcon, composer, 196608, 30)
            } else {
                // Skipping to the group end leaves this group's earlier output in place while none
                // of its content runs.
                composer.skipToGroupEnd()
            }
            Unit }
        2 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // The color scheme local is read three times. Surface goes to the first color
                // argument, onSurface goes to the third and fourth, and the second is 0L.
                val colorScheme = ColorSchemeKt.LocalColorScheme
                val surface = (composer.consume(colorScheme) as ColorScheme).surface
                val onSurface = (composer.consume(colorScheme) as ColorScheme).onSurface
                // The title content comes first and a remembered FAQScreenLambda(1, action), keyed
                // by the fixed number, comes third. The same action therefore reaches the nested
                // icon button.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.surfaceTopBarTitle,
                    null,
                    Utils_jvmKt.rememberComposableLambda(1030191349, FAQScreenLambda(1, action), composer),
                    null,
                    0.0f,
                    null,
                    CardKt.topAppBarColors_zjMxDiM(
                        surface,
                        0L,
                        (composer.consume(colorScheme) as ColorScheme).onSurface,
                        onSurface,
                        composer,
                        18
                    ),
                    composer,
                    390,
                    186
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        3 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same top bar shape as id 2, but null goes where id 2 passes colors, and id 5 is
                // nested for the icon.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.defaultTopBarTitle,
                    null,
                    Utils_jvmKt.rememberComposableLambda(-57868820, FAQScreenLambda(5, action), composer),
                    null,
                    0.0f,
                    null,
                    null,
                    composer,
                    390,
                    250
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        // Same forwarding pattern as id 0, here to the changelog screen function.
        4 -> { var composer = (first as Composer)
            ChangelogScreenKt.ChangelogScreen(action, composer, AnchoredGroupPath.updateChangedFlags(1))
            Unit }
        5 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Nested icon body for id 3.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.defaultTopBarNavigationIcon, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        // Ids 6, 10, 13 and 14 differ only in the content object passed to the icon button. Each
        // click calls action.
        6 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.primaryIconButtonContent, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        7 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Ids 7, 8, 9, 11, 12 and 28 draw a text button that calls action when clicked.
                // Only the label content object changes between them.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.primaryTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        8 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same text button as id 7, but with the secondary label content.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.secondaryTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        9 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same text button, with the tertiary label content.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.tertiaryTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        10 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.secondaryIconButtonContent, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        11 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same text button, with the auxiliary label content.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.auxiliaryTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        12 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same text button, with the alternate label content.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.alternateTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        13 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.tertiaryIconButtonContent, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        14 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.auxiliaryIconButtonContent, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        15 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Color.Transparent is the first color and the other three are 0L, so only the
                // first slot is given a set color. Id 16 is nested for the icon.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.transparentTopBarTitle,
                    null,
                    Utils_jvmKt.rememberComposableLambda(1678279919, FAQScreenLambda(16, action), composer),
                    null,
                    0.0f,
                    null,
                    CardKt.topAppBarColors_zjMxDiM(Color.Transparent, 0L, 0L, 0L, composer, 30),
                    composer,
                    390,
                    186
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        16 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Nested icon body for id 15.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.transparentTopBarNavigationIcon, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        // Here first is a Boolean rather than a composer, and second is never read. A null or
        // non-Boolean first argument makes the cast throw.
        17 -> { var succeeded = first as Boolean
            if (succeeded) {
                // True calls action once. False does nothing and still returns Unit.
                action()
            }
            Unit }
        18 -> {
            var composer = first as ComposerImpl
            val changed = (second as Int)
            // Same test as the other bodies, split into named values. For example, changed = 6
            // gives 6 and 3 = 2, so changedParams is false and forced is 0.
            val changedParams = (changed and 3 != 2)
            val forced = changed and 1
            if (composer.shouldExecute(changedParams, forced)) {
                // Top bar with null colors that nests id 21 for its icon.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.standardTopBarTitle,

                    null,

                    Utils_jvmKt.rememberComposableLambda(
                        1833183576,
                        FAQScreenLambda(21, action),
                        composer),

                    null,
                    0.0f,
                    null,

                    null,

                    composer,
                    390,
                    250
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        19 -> {
            var composer = first as ComposerImpl
            val changed = (second as Int)
            val changedParams = (changed and 3 != 2)
            val forced = changed and 1
            if (composer.shouldExecute(changedParams, forced)) {
                // Builds a padded column node directly on the composer. It holds a bold title, a
                // message and a button drawn in the error colors.
                val companion = Modifier.Companion
                // One padding value of 16 is applied to the column.
                val modifier = OffsetKt.padding_3ABfNKs(companion, 16.0f)
                // Children stack from the top and align to the start edge.
                val policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, composer, 0)
                // The key hash, local scope and materialized modifier are all read before the node
                // is started. They are applied to the node only after it exists.
                val compoundKeyHash = composer.compoundKeyHash
                val localScope = composer.currentCompositionLocalScope()
                val materialized = Modifier_jvmKt.materializeModifier(composer, modifier)
                val constructor = ComposeUiNode.Companion.Constructor
                // The node started here is closed by composer.end(true) further down. Removing
                // either side would leave the composer's groups unbalanced.
                composer.startReusableNode()
                // While inserting, a new node is created from the constructor. On later passes,
                // the existing node at this position is reused.
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                // These set calls write to the node created or reused just above, so they must
                // stay after that step.
                Updater.set_impl(composer, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                Updater.set_impl(composer, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                // Store the key hash on the node only when it is new or has changed
                if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                    // Example: if the stored hash is 42 and the composer reports 42 again, nothing
                    // is applied. If it reports a new value, that value is remembered and applied
                    // to the node.
                    composer.updateRememberedValue(compoundKeyHash)
                    composer.apply(compoundKeyHash, setCompositeKeyHash)
                }
                // The modifier is the last of the four values set on the node.
                Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                // The title is read from a string resource and drawn bold in the titleSmall style
                // with the onErrorContainer color.
                val title = StringResources_androidKt.stringResource(composer, R.string.garmin_reconnect_title)
                val typography = TypographyKt.LocalTypography
                val titleSmall = (composer.consume(typography) as Typography).titleSmall
                val weight = FontWeight.Bold
                val colorScheme = ColorSchemeKt.LocalColorScheme
                TextKt.Text__4IGK_g(title, null, (composer.consume(colorScheme) as ColorScheme).onErrorContainer, 0L, null,
                    weight, null, 0L, null, null, 0L, 0, false, 0, 0, titleSmall, composer, 196608, 0, 65498)
                // Four units of vertical space separate the title from the message.
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 4.0f))
                // The message uses the same color as the title, in bodySmall style and without the
                // bold weight.
                val message = StringResources_androidKt.stringResource(composer, R.string.garmin_reconnect_message)
                val bodySmall = (composer.consume(typography) as Typography).bodySmall
                TextKt.Text__4IGK_g(message, null, (composer.consume(colorScheme) as ColorScheme).onErrorContainer, 0L, null,
                    null, null, 0L, null, null, 0L, 0, false, 0, 0, bodySmall, composer, 0, 0, 65530)
                // Twelve units of space separate the message from the button.
                OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 12.0f))
                // The button container uses the error color and its content uses onError. The
                // third color is 0L.
                val colors = ButtonDefaults.buttonColors_ro_MJ88((composer.consume(colorScheme) as ColorScheme).error,
                    (composer.consume(colorScheme) as ColorScheme).onError, 0L, composer, 12)
                // Clicking the button calls action, and its label is the reconnect content object.
                CardKt.Button(action, null, false, null, colors, null, null, null,
                    ChangelogScreenKt.reconnectButtonContent, composer, 805306368, 494)
                // This closes the node started by startReusableNode. It runs only on the branch
                // that started the node, so the skip branch needs no end.
                composer.end(true)
            } else {
                // When skipped, no node is started or ended.
                composer.skipToGroupEnd()
            }
            Unit }
        20 -> {
            var composer = (first as Composer)
            // Same forwarding pattern as id 0, here to the banner function in AuthScreenKt.
            AuthScreenKt.GarminReconnectBanner(action, composer, AnchoredGroupPath.updateChangedFlags(1))
            Unit
        }
        21 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Nested icon body for id 18.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.standardTopBarNavigationIcon, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        22 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Nested icon body for id 23.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.basicTopBarNavigationIcon, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        23 -> {
            var composer = first as ComposerImpl
            val changed = (second as Int)
            val changedParams = (changed and 3 != 2)
            val forced = changed and 1
            if (composer.shouldExecute(changedParams, forced)) {
                // Top bar with null colors that nests id 22 for its icon.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.basicTopBarTitle,

                    null,

                    Utils_jvmKt.rememberComposableLambda(
                        -244835322,
                        FAQScreenLambda(22, action),
                        composer),

                    null,
                    0.0f,
                    null,

                    null,

                    composer,
                    390,
                    250
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        // Ids 24 and 25 forward to two DashboardScreenKt functions in the same way as id 0.
        24 -> { var composer = (first as Composer)
            DashboardScreenKt.VersionCard(action, composer, AnchoredGroupPath.updateChangedFlags(1))
            Unit
        }
        25 -> { var composer = (first as Composer)
            DashboardScreenKt.PremiumStatLock(action, composer, AnchoredGroupPath.updateChangedFlags(1))
            Unit
        }
        26 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // The icon content here comes from the EditProfileScreen singletons object, not
                // from ChangelogScreenKt.
                CardKt.IconButton(action, null, false, null,
                    `ComposableSingletons$EditProfileScreenKt`.iconButtonContent, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        27 ->{
            var composer = first as ComposerImpl
            val changed = (second as Int)
            val changedParams = (changed and 3 != 2)
            val forced = changed and 1
            if (composer.shouldExecute(changedParams, forced)) {
                // The container color is the scheme's background. Nested id 29 has no case of its
                // own, so its icon is drawn by the else branch.
                AppBarKt.TopAppBar_GHTll3U(
                    ChangelogScreenKt.backgroundTopBarTitle,

                    null,

                    Utils_jvmKt.rememberComposableLambda(
                        252989035,
                        FAQScreenLambda(29, action),
                        composer),
                    null,
                    0.0f,
                    null,

                    CardKt.topAppBarColors_zjMxDiM(
                        (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).background,
                        0L, 0L, 0L, composer, 30),

                    composer,
                    390,
                    186
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        28 -> { var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // Same text button as id 7, with the extra label content.
                CardKt.TextButton(
                    action,
                    null,
                    false,
                    null,
                    null,
                    null,
                    ChangelogScreenKt.extraTextButtonContent,
                    composer,
                    805306368,
                    0x1fe
                )
            } else {
                composer.skipToGroupEnd()
            }
            Unit }
        else ->{
            // Reached for 29, made by id 27, and for any other id outside 0 to 28. An unknown id
            // therefore still draws this icon button instead of failing.
            var composer = first as ComposerImpl
            val changed = (second as Int)
            if (composer.shouldExecute(changed and 3 != 2, changed and 1)) {
                // The icon button calls action and shows the background top bar's navigation icon
                // content.
                CardKt.IconButton(action, null, false, null, ChangelogScreenKt.backgroundTopBarNavigationIcon, composer, 196608, 30)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
