/*
 * A composable body for a scrolling, full-width column whose content follows the search UiState
 * held in uiState. While loading or transcribing, it shows a contour loader above a scouting
 * message. Once idle, it shows the result content if an interpretation exists, and otherwise a
 * centered listening prompt. The result branch remembers two actions, one wrapping the view model
 * and one capturing the query and four Double values, and forwards them with the handlers and
 * colors to ResultContent_KL_9NY8. Every node and replace group opened here must be closed in
 * matching order.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.res.StringResources_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.AuthActivityExternalSyntheticLambda1
import com.example.isomaps.viewmodel.NluSearchViewModel
import com.isomaps.R

/**
 * Everything is captured from the enclosing dialog. The handlers are forwarded to
 * ResultContent_KL_9NY8 by position, so their order here must match that call.
 */
class NluSearchDialogKtExternalSyntheticLambda8(
    @JvmField val primaryColor: Long,
    @JvmField val firstHandler: Function2<Any?, Any?, Any?>,
    @JvmField val secondHandler: Function1<Any?, Any?>,
    @JvmField val thirdHandler: Function1<Any?, Any?>,
    @JvmField val fourthHandler: Function2<Any?, Any?, Any?>,
    @JvmField val fifthHandler: Function1<Any?, Any?>,
    @JvmField val sixthHandler: Function1<Any?, Any?>,
    @JvmField val seventhHandler: Function2<Any?, Any?, Any?>,
    @JvmField val eighthHandler: Function2<Any?, Any?, Any?>,
    @JvmField val viewModel: NluSearchViewModel,
    @JvmField val query: String?,
    @JvmField val firstValue: Double?,
    @JvmField val secondValue: Double?,
    @JvmField val thirdValue: Double?,
    @JvmField val fourthValue: Double?,
    @JvmField val ninthHandler: Function0<Any?>,
    @JvmField val textColor: Long,
    @JvmField val uiState: MutableState<*>
) : Function2<Any?, Any?, Any?> {

    /**
     * p2 carries the changed bits. When its low two bits are 2 and the composer is not forced to
     * run, the whole column is skipped.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as Composer
        val intValue = p2 as Int
        val shouldRun = (intValue and 3) != 2
        val skipFlag = intValue and 1
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(shouldRun, skipFlag)) {
            // verticalScroll uses a remembered scroll state, so the scroll position survives
            // recomposition.
            val modifier = Modifier.fillMaxWidth(1.0f).verticalScroll(ImageKt.rememberScrollState(impl))
            val top = Arrangement.Top
            val policy = ColumnKt.columnMeasurePolicy(top, Alignment.Start, impl, 0)
            val compoundKeyHash = impl.compoundKeyHash
            val localMap = impl.currentCompositionLocalScope()
            val materialized = Modifier_jvmKt.materializeModifier(impl, modifier)
            val constructor = ComposeUiNode.Constructor
            // The column's layout node is emitted by startReusableNode, then createNode when
            // inserting or useNode when reusing. The setters below must follow so the node gets
            // its measure policy, locals, key hash and modifier.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(impl, policy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(impl, localMap, setLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is applied again only on first insertion or when it differs from the
            // remembered one, which avoids redundant node updates.
            if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                impl.updateRememberedValue(compoundKeyHash)
                impl.apply(compoundKeyHash, setKeyHash)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(impl, materialized, setModifier)
            val state = uiState
            // uiState.value is read again and cast at each check. Every read must yield a
            // NluSearchViewModel.UiState, or the cast throws.
            val loading = (state.value as NluSearchViewModel.UiState).loading
            val color = textColor
            // Loading or transcribing takes precedence: the result or the prompt appears only when
            // both flags are false.
            if (!loading && !(state.value as NluSearchViewModel.UiState).transcribing) {
                if ((state.value as NluSearchViewModel.UiState).interpretation != null) {
                    // Opens the replace group for the result branch, which end(false) closes after
                    // ResultContent_KL_9NY8.
                    impl.startReplaceGroup(379054038)
                    val value = state.value as NluSearchViewModel.UiState
                    val model = viewModel
                    val modelChanged = impl.changedInstance(model)
                    var modelCallback = impl.rememberedValue()
                    val empty = Composer.Empty
                    // The view-model action is rebuilt only when the view model instance changes
                    // or nothing has been remembered yet.
                    if (modelChanged || modelCallback === empty) {
                        modelCallback = AuthActivityExternalSyntheticLambda1(model, 18)
                        impl.updateRememberedValue(modelCallback)
                    }
                    val function = modelCallback as Function2<*, *, *>
                    val s = query
                    // All six changed checks are joined with or, so each one runs on every pass. A
                    // change to the query, the model or any of the four Double values builds a
                    // fresh NluSearchDialogKtExternalSyntheticLambda12; a new query string alone
                    // is enough.
                    var changed = impl.changed(s) or impl.changedInstance(model)
                    val d = firstValue
                    changed = changed or impl.changed(d)
                    val d1 = secondValue
                    changed = changed or impl.changed(d1)
                    val d2 = thirdValue
                    changed = changed or impl.changed(d2)
                    val d3 = fourthValue
                    changed = changed or impl.changed(d3)
                    var searchAction = impl.rememberedValue()
                    if (changed || searchAction === empty) {
                        val lambda = NluSearchDialogKtExternalSyntheticLambda12(s, model, d, d1, d2, d3, 0)
                        impl.updateRememberedValue(lambda)
                        searchAction = lambda
                    }
                    val function1 = searchAction as Function0<*>
                    // Receives the current UiState, the primary color, the eight leading handlers,
                    // both remembered actions and ninthHandler, in that order.
                    NluSearchDialogKt.ResultContent_KL_9NY8(value, primaryColor, firstHandler, secondHandler,
                        thirdHandler, fourthHandler, fifthHandler, sixthHandler, seventhHandler, eighthHandler,
                        function, function1, ninthHandler, impl, 48)
                    impl.end(false)
                } else {
                    // Idle with no interpretation shows the listening prompt instead of results.
                    impl.startReplaceGroup(-1133092573)
                    val s = StringResources_androidKt.stringResource(impl, R.string.search_voice_listening)
                    val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    TextKt.Text__4IGK_g(s, Modifier.fillMaxWidth(1.0f).padding(24.dp), color, 0L,
                        null, null, null, 0L, null, TextAlign.Center, 0L, 0, false, 0, 0, bodyMedium, impl, 48, 0,
                        65016)
                    impl.end(false)
                }
            } else {
                // The loader branch emits its own nested column node, centered horizontally with
                // 16 dp of vertical padding.
                impl.startReplaceGroup(379021528)
                val loaderColumnModifier = Modifier.fillMaxWidth(1.0f).padding(vertical = 16.dp)
                val loaderPolicy = ColumnKt.columnMeasurePolicy(top, Alignment.CenterHorizontally, impl, 48)
                val loaderKeyHash = impl.compoundKeyHash
                val loaderLocalMap = impl.currentCompositionLocalScope()
                val loaderMaterialized = Modifier_jvmKt.materializeModifier(impl, loaderColumnModifier)
                impl.startReusableNode()
                // Follows the same create-or-reuse and setter sequence as the outer column,
                // reusing the same node setters.
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, loaderPolicy, setMeasurePolicy)
                Updater.set_impl(impl, loaderLocalMap, setLocals)
                if (impl.inserting || impl.rememberedValue() != loaderKeyHash) {
                    impl.updateRememberedValue(loaderKeyHash)
                    impl.apply(loaderKeyHash, setKeyHash)
                }
                Updater.set_impl(impl, loaderMaterialized, setModifier)
                NluSearchDialogKt.TopoContourLoader_3J_VO9M(Color(0xFF649696),
                    Modifier.fillMaxWidth(1.0f).height(200.dp).padding(horizontal = 2.dp), impl, 54)
                SpacerKt.Spacer(Modifier.height(8.dp), impl, 6)
                val s = StringResources_androidKt.stringResource(impl, R.string.search_loading_scouting)
                val bodyMedium = (impl.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                TextKt.Text__4IGK_g(s, null, color, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false,
                    0, 0, bodyMedium, impl, 196608, 0, 65498)
                // end(true) closes the nested loader node and end(false) its replace group,
                // mirroring the opening calls.
                impl.end(true)
                impl.end(false)
            }
            // Closes the outer column node opened before the branch.
            impl.end(true)
        } else {
            // Skipping leaves the previous column as it was.
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
