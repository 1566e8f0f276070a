/*
 * A two-argument function object that plays one of two roles, chosen by which constructor built it
 * and recorded in classId. Built with a LoopsViewModel (classId 0), invoke takes two Ints as new
 * lower and upper bounds, stores them as a float range, clears the model's error state and, when
 * both d and d1 are present, asks the model to generate a loop. Built with a ChatViewModel
 * (classId 1), invoke acts as a composable body that takes a Composer and changed flags and emits
 * a column holding either a blocked-messaging notice or the reply strip and MessageInputBar. The
 * fields f0 to f9 are shared slots whose meaning depends on classId.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.ui.screens.MessageInputBar
import com.example.isomaps.ui.screens.ReplyPreviewStrip
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.LoopsViewModel
import com.isomaps.R
import kotlin.math.roundToInt
import kotlin.ranges.ClosedFloatingPointRange

// classId 0 stores a new range and regenerates the loop; classId 1 renders the chat input area.
class MagicLoopSheetGenerate : (Any?, Any?) -> Unit {

    /**
     * Set once by each constructor, to 0 or 1, and read at the start of invoke to pick the branch.
     */
    private var classId: Int = 0
    /**
     * LoopsViewModel for classId 0, ChatViewModel for classId 1.
     */
    private var f0: ViewModel? = null
    /**
     * The d coordinate for classId 0, the Conversation for classId 1.
     */
    private var f1: Any? = null
    /**
     * The d1 coordinate for classId 0; for classId 1 a state read as the first Boolean passed to
     * MessageInputBar.
     */
    private var f2: Any? = null
    /**
     * For classId 0 it decides whether d2 and d3 reach generate; for classId 1 true shows the
     * blocked-messaging text instead of the input bar.
     */
    private var f3: Boolean = false
    /**
     * The d2 value for classId 0; for classId 1 a state read as the second Boolean passed to
     * MessageInputBar.
     */
    private var f4: Any? = null
    /**
     * The d3 value for classId 0; for classId 1 a state read as the List passed to
     * MessageInputBar.
     */
    private var f5: Any? = null
    /**
     * Receives the new float range for classId 0; holds the ChatMessage being replied to for
     * classId 1.
     */
    private var f6: MutableState<Any?>? = null
    /**
     * Set to false before generating for classId 0; holds the input text for classId 1.
     */
    private var f7: MutableState<Any?>? = null
    /**
     * A second range whose rounded bounds go to generate for classId 0; for classId 1 a state
     * cleared to null by the third input-bar callback.
     */
    private var f8: MutableState<Any?>? = null
    /**
     * Holds the ActivityPreset whose key goes to generate for classId 0; for classId 1 a number
     * passed to MessageInputBar as an Int.
     */
    private var f9: State<Any?>? = null
    constructor(
        model: LoopsViewModel,
        d: Double?,
        d1: Double?,
        z: Boolean,
        d2: Double?,
        d3: Double?,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
    ) {
        classId = 0
        f0 = model
        f1 = d
        f2 = d1
        f3 = z
        f4 = d2
        f5 = d3
        f6 = state
        f7 = state1
        f8 = state2
        f9 = state3
    }

    constructor(
        z: Boolean,
        model: ChatViewModel,
        conversation: Conversation,
        state: MutableState<Any?>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        state4: MutableState<Any?>,
        state5: MutableState<Any?>,
        state6: MutableState<Any?>,
    ) {
        classId = 1
        f3 = z
        f0 = model
        f1 = conversation
        f6 = state
        f7 = state1
        f2 = state2
        f4 = state3
        f5 = state4
        f9 = state5
        f8 = state6
    }

    override fun invoke(o: Any?, o1: Any?) {
        if (classId == 0) {
            val model1 = f0 as LoopsViewModel
            val d = f1 as Double?
            val d1 = f2 as Double?
            val d2 = f4 as Double?
            val d3 = f5 as Double?
            val state2 = f9 as MutableState<*>
            // Both arguments must be Ints in this role; anything else fails the cast with a
            // ClassCastException.
            val intValue = o as Int
            val intValue1 = o1 as Int
            val f = intValue.toFloat()
            val f1v = intValue1.toFloat()
            // For example, o = 3 and o1 = 8 give the range 3.0f..8.0f.
            val range = f..f1v
            // The range is stored before the coordinate check, so it updates even when no loop can
            // be generated.
            f6!!.value = range
            // Error and error meta are cleared before a new request, so an earlier failure is not
            // shown alongside the fresh attempt.
            model1._error.value = null
            model1._errorMeta.value = null
            // Without both coordinates nothing is generated; only the range and the cleared errors
            // remain.
            if (d != null && d1 != null) {
                f7!!.value = false
                // The bounds of f8 are rounded: a range of 2.4..7.6 passes 2 and 8, while the new
                // float range is passed unrounded.
                model1.generate(
                    d, d1, f, f1v,
                    ((f8!!.value as ClosedFloatingPointRange<*>).start as Number).toFloat().roundToInt(),
                    ((f8!!.value as ClosedFloatingPointRange<*>).endInclusive as Number).toFloat().roundToInt(),
                    (state2.value as ActivityPreset).key,
                    model1.lastPreferForest,
                    model1.lastAvoidUrban,
                    if (f3) d2 else null,
                    if (f3) d3 else null,
                )
            }
        } else {
            val model1 = f0 as ChatViewModel
            val conversation = f1 as Conversation
            val state2 = f2 as State<*>
            val state3 = f4 as State<*>
            val state4 = f5 as State<*>
            val composer = o
            val intValue = o1 as Int
            // A value of 2 in the low two bits of the changed flags means no parameter changed, so
            // z1 is false and shouldExecute may skip the body; for example, 0 gives true and 2
            // gives false.
            val z1 = (intValue and 3) != 2
            val i1 = intValue and 1
            val impl = composer as Composer
            if (impl.shouldExecute(z1, i1)) {
                val companion = Modifier
                val modifier = companion.navigationBarsPadding()
                // An inlined Column: a top-arranged, start-aligned measure policy applied to a
                // node padded for the navigation bars.
                val policy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                val compoundKeyHash = impl.compoundKeyHash
                val map = impl.currentCompositionLocalMap
                val modifier1 = impl.materializeModifier(modifier)
                impl.startReusableNode()
                // A new layout node is created on first composition; on recomposition the existing
                // node is reused.
                if (impl.inserting) {
                    impl.createNode(ComposeUiNode.Constructor)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(impl).set(policy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(impl).set(map, ComposeUiNode.SetResolvedCompositionLocals)
                // The compound key hash is written to the node only when it is new or has changed,
                // and the remembered copy avoids re-applying an equal value.
                if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                    impl.updateRememberedValue(compoundKeyHash)
                    impl.apply(compoundKeyHash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(impl).set(modifier1, ComposeUiNode.SetModifier)
                if (f3) {
                    // Each branch uses its own replace-group key, so Compose keeps the two layouts
                    // apart when f3 flips.
                    impl.startReplaceGroup(-1485899837)
                    val s = stringResource(impl, R.string.chat_messagingBlocked)
                    val bodyMedium = (impl.consume(LocalTypography) as Typography).bodyMedium
                    val onSurfaceVariant = (impl.consume(LocalColorScheme) as ColorScheme).onSurfaceVariant
                    Text(
                        s,
                        companion.fillMaxWidth(1.0f).padding(16.0f.dp),
                        onSurfaceVariant,
                        0L, null, null, null, 0L, null,
                        TextAlign.Center,
                        0L, 0, false, 0, 0,
                        bodyMedium,
                        impl, 48, 0, 65016,
                    )
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(-1485395932)
                    val state5 = f6
                    val value = state5!!.value as ChatMessage?
                    val policy1 = Composer.Empty
                    // Both branches open a replace group so that the endReplaceGroup after them
                    // always closes a matching group; the reply strip appears only when a message
                    // is set.
                    if (value == null) {
                        impl.startReplaceGroup(-1485354517)
                    } else {
                        impl.startReplaceGroup(-1485354516)
                        var o8 = impl.rememberedValue()
                        // The clearing lambda is remembered only once, because it captures nothing
                        // but the state object, which does not change.
                        if (o8 == policy1) {
                            o8 = { state5.value = null }
                            impl.updateRememberedValue(o8)
                        }
                        ReplyPreviewStrip(value, o8 as () -> Unit, impl, ChatMessage.`$stable` or 0x30)
                    }
                    impl.endReplaceGroup()
                    val state6 = f7
                    val value1 = state6!!.value as String?
                    val booleanValue = state2.value as Boolean
                    val booleanValue1 = state3.value as Boolean
                    val value2 = state4.value as List<*>
                    // The number is truncated toward zero, so 3.9 becomes 3.
                    val intValue1 = (f9!!.value as Number).toInt()
                    var o8 = impl.rememberedValue()
                    if (o8 == policy1) {
                        o8 = { text: String -> state6.value = text }
                        impl.updateRememberedValue(o8)
                    }
                    val function = o8 as (String) -> Unit
                    // The send callback is rebuilt whenever the model instance or the conversation
                    // changes, so it never captures an outdated one.
                    val z2 = impl.changedInstance(model1) or impl.changed(conversation)
                    var o9 = impl.rememberedValue()
                    if (z2 || o9 == policy1) {
                        o9 = { model1.sendMessage(conversation, state6, state5) }
                        impl.updateRememberedValue(o9)
                    }
                    val function1 = o9 as () -> Unit
                    var o10 = impl.rememberedValue()
                    if (o10 == policy1) {
                        // Remembered once, like the other state-only lambdas, because it closes
                        // over no changing value.
                        o10 = { f8!!.value = null }
                        impl.updateRememberedValue(o10)
                    }
                    val function2 = o10 as () -> Unit
                    val changedInstance = impl.changedInstance(model1)
                    var o11 = impl.rememberedValue()
                    // The two reply-selection callbacks pass 1 and 2 to selectReply and are
                    // rebuilt only when the model instance changes.
                    if (changedInstance || o11 == policy1) {
                        o11 = { model1.selectReply(1) }
                        impl.updateRememberedValue(o11)
                    }
                    val function3 = o11 as () -> Unit
                    val changedInstance1 = impl.changedInstance(model1)
                    var o12 = impl.rememberedValue()
                    if (changedInstance1 || o12 == policy1) {
                        o12 = { model1.selectReply(2) }
                        impl.updateRememberedValue(o12)
                    }
                    val function4 = o12 as () -> Unit
                    val z3 = impl.changedInstance(model1) or impl.changed(conversation)
                    var o13 = impl.rememberedValue()
                    if (z3 || o13 == policy1) {
                        o13 = { model1.clearReply() }
                        impl.updateRememberedValue(o13)
                    }
                    MessageInputBar(
                        value1, booleanValue, booleanValue1, value2, intValue1,
                        function, function1, function2, function3, function4,
                        o13 as () -> Unit,
                        impl,
                        12779520,
                    )
                    impl.endReplaceGroup()
                }
                // Closes the column node opened by startReusableNode.
                impl.endNode()
            } else {
                // When shouldExecute returns false, the composer skips the whole group and keeps
                // what was emitted before.
                impl.skipToGroupEnd()
            }
        }
    }
}
