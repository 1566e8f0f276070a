/*
 * Renders the chat detail body as a composable content function that receives the scaffold
 * padding, the Composer and a bit-flag Int. Inside a padded, full-size Box, it shows either a
 * centered spinner or the message content wrapped in a LocalChatAudio provider. In the second
 * case, a pinned-message banner sits at the top and an animated scroll-to-bottom button sits at
 * the bottom end. A selection bar and an image lightbox are layered on afterwards, driven by
 * selectionMode, selectedIndices and previewImageUrl. Callbacks are cached in the composer's
 * remembered slots and rebuilt only when their captured inputs change.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityKt
import androidx.compose.animation.EnterTransitionImpl
import androidx.compose.animation.ExitTransitionImpl
import androidx.compose.animation.Scale
import androidx.compose.animation.TransitionData
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.PaddingKt
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.CompositionLocalKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SnapshotStateKt
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.node.ComposeUiNode
import coil.ImageLoader
import com.example.isomaps.components.SharesSheetKtExternalSyntheticLambda1
import com.example.isomaps.model.Conversation
import com.example.isomaps.ui.NluSearchDialogKtExternalSyntheticLambda3
import com.example.isomaps.ui.NluSearchDialogKtExternalSyntheticLambda69
import com.example.isomaps.ui.components.ChatVoiceUiKt
import com.example.isomaps.ui.components.ImageLightboxKt
import com.example.isomaps.viewmodel.ChatViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps every state holder and value the screen needs, so invoke can read them on each
 * recomposition and pass them on to child lambdas.
 */
class ChatDetailScreenKtExternalSyntheticLambda39(
    viewModel: ChatViewModel,
    messages: MutableState<*>,
    scope: CoroutineScope,
    listState: LazyListState,
    context: Context,
    conversation: Conversation,
    isLoading: MutableState<*>,
    highlightMessageIndex: Int?,
    imageLoader: ImageLoader,
    accentColor: Long,
    pinnedMessages: MutableState<*>,
    showAskPage: MutableState<*>,
    previewImageUrl: MutableState<*>,
    replyTo: MutableState<*>,
    editingMessage: MutableState<*>,
    editText: MutableState<*>,
    showInfoDialog: MutableState<*>,
    showManagePage: MutableState<*>,
    scrollTarget: MutableState<*>,
    reactionPicker: MutableState<*>,
    contextMenuMessage: MutableState<*>,
    selectionMode: MutableState<*>,
    selectedIndices: MutableState<*>,
    showForwardDialog: MutableState<*>
) : Function3<Any?, Any?, Any?, Any> {
    val viewModel: ChatViewModel = viewModel
    val messages: MutableState<*> = messages
    val scope: CoroutineScope = scope
    val listState: LazyListState = listState
    val context: Context = context
    val conversation: Conversation = conversation
    /**
     * The MutableState passed in is stored as read-only State, because invoke only reads
     * isLoading.
     */
    val isLoading: State<*> = isLoading
    val highlightMessageIndex: Int? = highlightMessageIndex
    val imageLoader: ImageLoader = imageLoader
    val accentColor: Long = accentColor
    val pinnedMessages: State<*> = pinnedMessages
    val showAskPage: State<*> = showAskPage
    val previewImageUrl: MutableState<*> = previewImageUrl
    val replyTo: MutableState<*> = replyTo
    val editingMessage: MutableState<*> = editingMessage
    val editText: MutableState<*> = editText
    val showInfoDialog: MutableState<*> = showInfoDialog
    val showManagePage: MutableState<*> = showManagePage
    val scrollTarget: State<*> = scrollTarget
    val reactionPicker: MutableState<*> = reactionPicker
    val contextMenuMessage: MutableState<*> = contextMenuMessage
    val selectionMode: MutableState<*> = selectionMode
    val selectedIndices: State<*> = selectedIndices
    val showForwardDialog: MutableState<*> = showForwardDialog

    /**
     * p3 carries change bits from the caller: bits 1 and 2 (mask 6) describe padding, and bit 0
     * forces execution.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val padding = p1 as PaddingValues
        val composer = p2 as Composer
        var changed = p3 as Int
        // If the caller left the padding bits clear, padding is compared with its stored value
        // here: 4 records changed and 2 records unchanged.
        if ((changed and 6) == 0) {
            changed = changed or if ((composer as ComposerImpl).changed(padding)) 4 else 2
        }
        // Mask 0x13 keeps bits 0, 1 and 4. Only the value 18 (16 + 2, padding unchanged, bit 0
        // clear) permits skipping. For example, changed = 20 has bit 1 clear, so 20 and 0x13 = 16,
        // which is not 18, and the body runs.
        val notSkippable = (changed and 0x13) != 18
        val impl = composer as ComposerImpl
        // When this returns false, the else branch skips the group and the previous output stays
        // in place.
        if (impl.shouldExecute(notSkippable, changed and 1)) {
            // Box node filling the scaffold content area
            val boxModifier = PaddingKt.padding(SizeKt.FillWholeMaxSize, padding)
            val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val compoundKeyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalScope()
            val materializedModifier = ComposedModifierKt.materializeModifier(impl, boxModifier)
            val constructor = ComposeUiNode.Companion.Constructor
            // Starts a layout node slot: a new node is created on first insertion, and otherwise
            // the existing node is reused. The Updater calls below must run between this call and
            // end(true).
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
            Updater.set_impl(impl, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            // The key hash is written to the node only on insert or when it differs from the
            // remembered copy, so unchanged recompositions do not touch the node.
            if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                impl.updateRememberedValue(compoundKeyHash)
                impl.apply(compoundKeyHash, setCompositeKeyHash)
            }
            Updater.set_impl(impl, materializedModifier, ComposeUiNode.Companion.SetModifier)
            val loading = isLoading.value as Boolean
            val empty = Composer.Empty
            val modifierCompanion = Modifier.Companion
            val boxScope = BoxScopeInstance
            // The spinner appears only when loading and the list is empty. Loading with three
            // messages already present keeps the list on screen.
            if (loading && (messages.value as List<*>).isEmpty()) {
                // The two branches use different group keys, so switching between spinner and
                // content discards the other branch's slots instead of mismatching them.
                impl.startReplaceGroup(439887943)
                ProgressIndicatorKt.CircularProgressIndicator_LxG7B9w(
                    boxScope.align(modifierCompanion, Alignment.Center),
                    (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0.0f, 0L, 0, impl, 0, 28)
                impl.end(false)
            } else {
                impl.startReplaceGroup(440218248)
                // Provides viewModel through LocalChatAudio to the message content lambda, which
                // receives most of the screen state. The 56 is the caller flags value.
                CompositionLocalKt.CompositionLocalProvider(
                    ChatVoiceUiKt.LocalChatAudio.`defaultProvidedValue$runtime_release`(viewModel),
                    Utils_jvmKt.rememberComposableLambda(
                        497191180,
                        ChatDetailScreenKtExternalSyntheticLambda86(conversation, highlightMessageIndex, listState,
                            imageLoader, viewModel, accentColor, messages, pinnedMessages, showAskPage, isLoading,
                            previewImageUrl, replyTo, editingMessage, editText, showInfoDialog, showManagePage,
                            scrollTarget, reactionPicker, contextMenuMessage),
                        impl),
                    impl, 56)
                val pinned = pinnedMessages.value as List<*>
                // Uses bitwise or rather than ||, so every changed call runs and consumes its
                // slot. Short-circuiting would leave later slot reads misaligned.
                val pinnedClickChanged = impl.changed(messages) or impl.changedInstance(scope) or
                        impl.changed(listState) or impl.changedInstance(context)
                var onPinnedClick = impl.rememberedValue()
                // The cached callback is reused unless one of its four inputs changed, or the slot
                // is still empty on first composition.
                if (pinnedClickChanged || onPinnedClick === empty) {
                    onPinnedClick = NluSearchDialogKtExternalSyntheticLambda3(scope, context, messages, listState, 2)
                    impl.updateRememberedValue(onPinnedClick)
                }
                // The unpin callback depends only on the viewModel instance and the conversation,
                // so only those two inputs trigger a rebuild.
                val unpinChanged = impl.changedInstance(viewModel) or impl.changed(conversation)
                var onUnpin = impl.rememberedValue()
                if (unpinChanged || onUnpin === empty) {
                    onUnpin = ChatDetailScreenKtExternalSyntheticLambda33(viewModel, conversation)
                    impl.updateRememberedValue(onUnpin)
                }
                val bannerModifier = boxScope.align(modifierCompanion, Alignment.TopCenter)
                ChatDetailScreenKt.PinnedMessageBanner(pinned, onPinnedClick as Function1<*, *>,
                    onUnpin as Function1<*, *>, bannerModifier, impl, 0)
                // Scroll-to-bottom button visibility, derived from the list position
                var showScrollToBottomState = impl.rememberedValue()
                // Remembered without keys, so the derived state object is created once for this
                // slot. Reading its value below subscribes this scope, which then recomposes only
                // when the derived Boolean flips, not on every scroll step.
                if (showScrollToBottomState === empty) {
                    showScrollToBottomState =
                        SnapshotStateKt.derivedStateOf(ChatDetailScreenKtExternalSyntheticLambda89(listState, 0))
                    impl.updateRememberedValue(showScrollToBottomState)
                }
                val showScrollToBottom = (showScrollToBottomState as State<*>).value as Boolean
                // Enter and exit each combine a fade with a scale around the center, animated by a
                // spring of stiffness 400.
                val enterSpec = spring<Float>(stiffness = 400.0f)
                // The mask always selects the 0.0f branch
                val enterScale = if ((7 and 2) != 0) 0.0f else 0.92f
                val enter = fadeIn().plus(EnterTransitionImpl(TransitionData(
                    scale = Scale(enterScale, TransformOrigin.Center, enterSpec))))
                val exitSpec = spring<Float>(stiffness = 400.0f)
                val exit = fadeOut().plus(ExitTransitionImpl(TransitionData(
                    scale = Scale(0.0f, TransformOrigin.Center, exitSpec))))
                // The button is inset 16 dp from the Box's bottom-end corner. Its content lambda
                // is given scope and listState.
                AnimatedVisibilityKt.AnimatedVisibility(
                    showScrollToBottom,
                    OffsetKt.padding_3ABfNKs(boxScope.align(modifierCompanion, Alignment.BottomEnd), 16.0f),
                    enter, exit, null,
                    Utils_jvmKt.rememberComposableLambda(508539892,
                        NluSearchDialogKtExternalSyntheticLambda69(9, scope, listState), impl),
                    impl, 200064, 16)
                impl.end(false)
            }
            // Bottom bar shown while messages are selected
            val inSelection = selectionMode.value as Boolean
            // Shown only while selection mode is on and at least one index is selected. Turning
            // selection on with an empty list keeps it hidden. It is emitted after the message
            // content inside the same Box, so it draws above it and slides vertically in and out.
            AnimatedVisibilityKt.AnimatedVisibility(
                inSelection && !(selectedIndices.value as List<*>).isEmpty(), null,
                slideInVertically(),
                slideOutVertically(), null,
                Utils_jvmKt.rememberComposableLambda(1281910296,
                    SharesSheetKtExternalSyntheticLambda1(imageLoader, viewModel, messages, scope, listState,
                        selectedIndices, selectionMode, showForwardDialog),
                    impl),
                impl, 200064, 18)
            // A non-null URL opens the lightbox over everything else in the Box.
            val previewUrl = previewImageUrl.value as String?
            if (previewUrl == null) {
                // Both branches open a group, so the single end(false) below always closes
                // whichever one was started, even though the null branch emits nothing.
                impl.startReplaceGroup(445379189)
            } else {
                impl.startReplaceGroup(445379190)
                // The dismiss callback captures only the previewImageUrl holder, so it is built
                // once and never rebuilt.
                var onDismiss = impl.rememberedValue()
                if (onDismiss === empty) {
                    onDismiss = AuthScreenKtExternalSyntheticLambda20(26, previewImageUrl)
                    impl.updateRememberedValue(onDismiss)
                }
                ImageLightboxKt.ImageLightbox(previewUrl, imageLoader, onDismiss as Function0<*>, impl, 384)
            }
            impl.end(false)
            // end(true) closes the Box node opened by startReusableNode and commits its children.
            impl.end(true)
        } else {
            // Skipping keeps the previously composed Box and children unchanged.
            impl.skipToGroupEnd()
        }
        // The Function3 contract requires a return value, so Unit is returned for both the
        // executed and skipped paths.
        return Unit
    }
}
