/*
 * Renders one of several small Compose UI pieces, chosen by classId, and all of them read or write
 * the one MutableState captured at construction. Every case except 2 treats its two arguments as a
 * Composer and an Int change mask. Each such case either runs its body or skips the whole group.
 * Case 2 is a plain callback that resets the state to false. Bodies that need a callback create it
 * once, store it in the composition slot and reuse it on later recompositions. Cases 12, 13 and 23
 * build a fresh instance of this same class over the same state as the content of an icon button,
 * so the icon and the button's callback see the same value.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.IconKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt

import com.isomaps.R

import kotlin.text.RegexKt
import kotlin.text.StringsKt__AppendableKt

/**
 * Composable lambda bodies of the screens sharing one captured [MutableState]; [classId] selects the body.
 */
class `TracesScreenKt$$ExternalSyntheticLambda1`(
    @JvmField val classId: Int,
    @JvmField val state: MutableState<Any?>
) : (Any?, Any?) -> Any? {

    /**
     * Single entry point for all cases: classId picks the branch, and obj and obj2 are cast
     * differently per branch, so a caller must pass the argument shapes that its classId expects.
     * Any classId outside 0 to 27, such as 28 or -1, falls into the else branch rather than
     * failing. Every branch returns Unit, and a wrong argument type fails with ClassCastException
     * at the first cast, before any UI is emitted or state is written.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?, obj2: Any?): Any? {
        val companion = Modifier.Companion
        // Composer.Empty is the sentinel rememberedValue returns for a slot that has never been
        // written; the branches compare against it by identity to detect first composition.
        val empty = Composer.Empty
        val unit = Unit
        // Captured once so that every branch, and every callback or nested instance built below,
        // shares the same state object rather than copies of its value.
        val mutableState = this.state
        // Branches are independent; adding a case means giving it a new classId and keeping the
        // else branch as the fallback for unmatched ids.
        when (this.classId) {
            0 -> {
                val composer = obj as Composer
                // obj2 arrives boxed, so it is unboxed through Number; passing anything that is
                // not a Number throws here.
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                // shouldExecute gets whether the low two bits of changed differ from 2, plus the
                // lowest bit. With changed = 2, (2 and 3) is 2, so the first argument is false and
                // 1 and 2 is 0; with changed = 1 the first argument is true and the second is 1.
                // When it returns false the else path skips the group.
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // The state is read as a nullable String, so this case needs a String or null
                    // in the state; any other type throws ClassCastException.
                    val str = mutableState.value as String?
                    val modifierFillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Remember pattern: on the first composition the slot holds Empty, so a
                    // callback over the same state is built and stored; on later passes the stored
                    // instance comes back and the text field keeps receiving the same object.
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `TracesScreenKt$$ExternalSyntheticLambda12`(0, mutableState)
                        // The slot write must follow the rememberedValue read directly, because
                        // the composer advances through slots in call order; moving other
                        // remembered calls between them would pair the read and the write with
                        // different slots.
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // All arguments are positional, including the trailing integer masks, so any
                    // change to one must keep the order of the callee's parameter list. The field
                    // fills the available width and shows the current string from the state.
                    OutlinedTextFieldKt.OutlinedTextField(str, objRememberedValue as (String) -> Unit, modifierFillMaxWidth, false, false, null, `ComposableSingletons$MapScreenKt`.`_lambda$_1340349269`, null, null, null, null, null, null, null, true, 0, 0, null, null, composerImpl, 1573296, 12582912, 8257464)
                } else {
                    // Skipping leaves the previously emitted UI of this group in place and reads
                    // nothing from the state.
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            1 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // Same remember pattern as case 0, but the stored callback is a
                        // MapScreenKt$$ExternalSyntheticLambda7 with id 26, handed to TextButton
                        // as its () -> Unit argument; the button text comes from a shared
                        // singleton lambda.
                        objRememberedValue = `MapScreenKt$$ExternalSyntheticLambda7`(26, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$1790551543`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            2 -> {
                // Case 2 takes no Composer: obj is only type-checked as Boolean and its value is
                // ignored, as is obj2. A call with (true, x) or (false, x) both leave the state
                // false, while a non-Boolean obj throws before the state is touched.
                obj as Boolean
                // Writing the state notifies Compose, so every body in this class that reads this
                // state recomposes with false.
                mutableState.value = false
                return unit
            }
            3 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // The stored callback here is an
                        // OutingDetailScreenKt$$ExternalSyntheticLambda2 with id 13; case 4 uses
                        // the same class with id 9, so the id, not the class, separates their
                        // behaviour.
                        objRememberedValue = `OutingDetailScreenKt$$ExternalSyntheticLambda2`(13, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // Differs from case 4 only in the label singleton and the callback id chosen
                    // above.
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_733018557`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `OutingDetailScreenKt$$ExternalSyntheticLambda2`(9, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$1744557224`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            5 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // The text is built as the localized outing_carpool_request string, then " -
                    // ", then the state value, so the state must hold a String or null; the string
                    // resource is looked up on every executed pass.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composerImpl, R.string.outing_carpool_request) + " - " + (mutableState.value as String?), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            6 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Column layout node wrapping the text field
                    val measurePolicyColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Companion.Start, composerImpl, 0)
                    // The key hash and the local scope are captured before the node starts so they
                    // describe the position of this Column, not of its children.
                    val compoundKeyHash = composerImpl.compoundKeyHash
                    val currentCompositionLocalScope = composerImpl.currentCompositionLocalScope()
                    val materializeModifier = Modifier_jvmKt.materializeModifier(composerImpl, companion)
                    val constructor = ComposeUiNode.Constructor
                    // Opens a reusable node group; it is closed by end(true) after the text field,
                    // and every path through this block must reach that call.
                    composerImpl.startReusableNode()
                    // On first insertion a new layout node is created; on recomposition the
                    // existing node is reused and only the setters below update it.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(constructor)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater.set_impl(composerImpl, measurePolicyColumnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composerImpl, currentCompositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied when the node is new or when the hash stored in the
                    // slot differs. For example, if the slot holds the same hash as
                    // compoundKeyHash on recomposition, no update is sent; on insertion it is
                    // always stored and applied.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != compoundKeyHash) {
                        composerImpl.updateRememberedValue(compoundKeyHash)
                        composerImpl.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    // The modifier is set last, after the measure policy, the locals and the key
                    // hash; the Column itself gets the bare Modifier, while the width rule is
                    // applied to the text field inside it.
                    Updater.set_impl(composerImpl, materializeModifier, ComposeUiNode.SetModifier)
                    val str = mutableState.value as String?
                    val modifierFillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // The change callback is a StatsScreenKt$$ExternalSyntheticLambda4 with id
                        // 10 over the same state; case 18 uses the same class with id 19.
                        objRememberedValue = `StatsScreenKt$$ExternalSyntheticLambda4`(10, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(str, objRememberedValue as (String) -> Unit, modifierFillMaxWidth, false, false, null, `ComposableSingletons$MapScreenKt`.`lambda$1213565010`, null, null, null, null, null, null, null, false, 3, 0, null, null, composerImpl, 1573296, 113246208, 7995320)
                    // end(true) closes the node group opened by startReusableNode; dropping it
                    // would leave the composer's group stack unbalanced for all following
                    // siblings.
                    composerImpl.end(true)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            7 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // Cases 7, 8, 12, 13, 16, 19, 20 and 21 all use
                        // ProfileScreenKt$$ExternalSyntheticLambda0 with different ids; each id is
                        // fixed here, so changing one changes which behaviour that button gets.
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(1, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_1729346011`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            8 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(9, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$1687468075`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            9 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // The state must hold a non-null Boolean, since casting null to Boolean
                    // throws. true shows VisibilityOff and false shows Visibility; the description
                    // string cd_togglePassword is the same for both.
                    IconKt.Icon_ww6aTOc_2(if (mutableState.value as Boolean) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, StringResources_androidKt.stringResource(composerImpl, R.string.cd_togglePassword), null, 0L, composerImpl, 0, 12)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            10 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // Identical to case 9; case 12 nests id 9 and case 13 nests id 10, so the two
                    // buttons can be changed separately.
                    IconKt.Icon_ww6aTOc_2(if (mutableState.value as Boolean) Icons.Filled.VisibilityOff else Icons.Filled.Visibility, StringResources_androidKt.stringResource(composerImpl, R.string.cd_togglePassword), null, 0L, composerImpl, 0, 12)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            11 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // A null state is shown as an empty string, so this case accepts String or
                    // null; any other type throws.
                    var str = mutableState.value as String?
                    if (str == null) {
                        str = ""
                    }
                    TextKt.Text__4IGK_g(str, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            12 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(13, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // The icon button's content is a new instance of this class with id 9 over the
                    // same state, wrapped by rememberComposableLambda under a fixed key; the click
                    // callback and the icon therefore read and write one shared value.
                    CardKt.IconButton(objRememberedValue as () -> Unit, null, false, null, Utils_jvmKt.rememberComposableLambda(319340446, `TracesScreenKt$$ExternalSyntheticLambda1`(9, mutableState), composerImpl), composerImpl, 196614, 30)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            13 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(14, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // Same structure as case 12, with callback id 14, nested id 10 and a different
                    // key for the composable lambda.
                    CardKt.IconButton(objRememberedValue as () -> Unit, null, false, null, Utils_jvmKt.rememberComposableLambda(-1099983585, `TracesScreenKt$$ExternalSyntheticLambda1`(10, mutableState), composerImpl), composerImpl, 196614, 30)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            14 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // The state must be a non-null Boolean; it is passed straight through as the
                    // expanded flag of the dropdown's trailing icon.
                    ExposedDropdownMenuDefaults.TrailingIcon(mutableState.value as Boolean, null, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            15 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // Same body as case 14, kept under its own id so callers can be routed
                    // separately.
                    ExposedDropdownMenuDefaults.TrailingIcon(mutableState.value as Boolean, null, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            16 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(19, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_541155693`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            17 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // Same body as cases 14 and 15.
                    ExposedDropdownMenuDefaults.TrailingIcon(mutableState.value as Boolean, null, composerImpl, 0)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            18 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    val str = mutableState.value as String?
                    val modifierFillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `StatsScreenKt$$ExternalSyntheticLambda4`(19, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // Like case 0 but with a different callback and null where case 0 passes a
                    // label singleton, together with different trailing masks; the masks must
                    // change with the arguments.
                    OutlinedTextFieldKt.OutlinedTextField(str, objRememberedValue as (String) -> Unit, modifierFillMaxWidth, false, false, null, null, null, null, null, null, null, null, null, true, 0, 0, null, null, composerImpl, 432, 12582912, 8257528)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            19 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(26, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$2079937175`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            20 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(29, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_119839458`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            21 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `ProfileScreenKt$$ExternalSyntheticLambda0`(28, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$237394014`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            22 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // Cases 22, 23 and 27 use StatsScreenKt$$ExternalSyntheticLambda6 with ids
                        // 20, 29 and 23.
                        objRememberedValue = `StatsScreenKt$$ExternalSyntheticLambda6`(20, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_1878886926`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            23 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        objRememberedValue = `StatsScreenKt$$ExternalSyntheticLambda6`(29, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    // A 32 by 32 dp icon button whose content is case 26 of this class, so the
                    // expand or collapse icon shown follows the same Boolean state that the click
                    // callback acts on.
                    CardKt.IconButton(objRememberedValue as () -> Unit, SizeKt.size_3ABfNKs(companion, 32.0f), false, null, Utils_jvmKt.rememberComposableLambda(970367354, `TracesScreenKt$$ExternalSyntheticLambda1`(26, mutableState), composerImpl), composerImpl, 196662, 28)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            24 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // Cases 24 and else use TracesScreenKt$$ExternalSyntheticLambda6 with ids
                        // 1 and 5.
                        objRememberedValue = `TracesScreenKt$$ExternalSyntheticLambda6`(1, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`lambda$1374705923`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            25 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // The string resource is chosen by TraceGpxScreenKt.TraceGpxScreen$lambda$9
                    // applied to the state: true gives loops_tap_map, false gives
                    // save_trace_not_enough_points.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(composerImpl, if (TraceGpxScreenKt.`TraceGpxScreen$lambda$9`(mutableState)) R.string.loops_tap_map else R.string.save_trace_not_enough_points), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 131070)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            26 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    // Expand/collapse icons are built once and cached
                    var vector: ImageVector?
                    if (mutableState.value as Boolean) {
                        // The vector is cached in a static field: it is built only when the field
                        // is still null, and every later call of any instance reuses the stored
                        // vector.
                        vector = StringsKt__AppendableKt._expandMore
                        if (vector == null) {
                            val builder = ImageVector.Builder("Filled.ExpandMore", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val brush = SolidColor(Color.Black)
                            val arrayList = ArrayList<PathNode>(32)
                            arrayList.add(PathNode.MoveTo(16.59f, 8.59f))
                            arrayList.add(PathNode.LineTo(12.0f, 13.17f))
                            arrayList.add(PathNode.LineTo(7.41f, 8.59f))
                            arrayList.add(PathNode.LineTo(6.0f, 10.0f))
                            arrayList.add(PathNode.RelativeLineTo(6.0f, 6.0f))
                            arrayList.add(PathNode.RelativeLineTo(6.0f, -6.0f))
                            arrayList.add(PathNode.Close)
                            // The path is filled with a solid black brush; the visible colour
                            // comes from the tint passed to Icon below.
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, arrayList, 0, brush, 1.0f, 2, 1.0f)
                            vector = builder.build()
                            // Storing the built vector is what makes the cache work; without this
                            // line the icon would be rebuilt on every executed pass.
                            StringsKt__AppendableKt._expandMore = vector
                        }
                    } else {
                        // The ExpandLess vector has its own cache field, so the two icons are
                        // built on first need, independently of each other.
                        vector = RegexKt._expandLess
                        if (vector == null) {
                            val builder = ImageVector.Builder("Filled.ExpandLess", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val brush = SolidColor(Color.Black)
                            val arrayList = ArrayList<PathNode>(32)
                            arrayList.add(PathNode.MoveTo(12.0f, 8.0f))
                            arrayList.add(PathNode.RelativeLineTo(-6.0f, 6.0f))
                            arrayList.add(PathNode.RelativeLineTo(1.41f, 1.41f))
                            arrayList.add(PathNode.LineTo(12.0f, 10.83f))
                            arrayList.add(PathNode.RelativeLineTo(4.59f, 4.58f))
                            arrayList.add(PathNode.LineTo(18.0f, 14.0f))
                            arrayList.add(PathNode.Close)
                            ImageVector.Builder.`addPath_oIyEayM$default`(builder, arrayList, 0, brush, 1.0f, 2, 1.0f)
                            vector = builder.build()
                            // Kept separate from the ExpandMore field so that each state value
                            // finds its own cached vector.
                            RegexKt._expandLess = vector
                        }
                    }
                    // The state is read a second time here to pick both a group key and a
                    // description: true gives hide_elevation_panel and false gives
                    // show_elevation_panel.
                    val groupKey: Int
                    val descriptionRes: Int
                    if (mutableState.value as Boolean) {
                        groupKey = 515137223
                        descriptionRes = R.string.hide_elevation_panel
                    } else {
                        groupKey = 515141287
                        descriptionRes = R.string.show_elevation_panel
                    }
                    // A distinct replace group per branch keeps the stringResource call's slots
                    // apart when the state flips, so one branch's stored data is not reused by the
                    // other.
                    composerImpl.startReplaceGroup(groupKey)
                    val description = StringResources_androidKt.stringResource(composerImpl, descriptionRes)
                    // end(false) closes the replace group opened above; the two calls must stay
                    // paired around the resource lookup.
                    composerImpl.end(false)
                    // The tint is read from LocalColorScheme through consume, so the icon
                    // recolours with the theme's onSurfaceVariant while the cached vector itself
                    // stays black.
                    IconKt.Icon_ww6aTOc_2(vector, description, null, (composerImpl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant, composerImpl, 0, 4)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            27 -> {
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // The stored callback is a StatsScreenKt$$ExternalSyntheticLambda6 with id
                        // 23, and the button label is a shared singleton lambda.
                        objRememberedValue = `StatsScreenKt$$ExternalSyntheticLambda6`(23, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_436491000`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Fallback for any classId not matched above; it has the same Composer-based shape
                // as the button cases.
                val composer = obj as Composer
                val changed = (obj2 as Number).toInt()
                val composerImpl = composer as ComposerImpl
                if (composerImpl.shouldExecute((changed and 3) != 2, 1 and changed)) {
                    var objRememberedValue = composerImpl.rememberedValue()
                    if (objRememberedValue === empty) {
                        // Uses TracesScreenKt$$ExternalSyntheticLambda6 with id 5, stored in the
                        // slot on first composition and reused afterwards like the other
                        // callbacks.
                        objRememberedValue = `TracesScreenKt$$ExternalSyntheticLambda6`(5, mutableState)
                        composerImpl.updateRememberedValue(objRememberedValue)
                    }
                    CardKt.TextButton(objRememberedValue as () -> Unit, null, false, null, null, null, `ComposableSingletons$MapScreenKt`.`_lambda$_621156455`, composerImpl, 805306374, 510)
                } else {
                    composerImpl.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
