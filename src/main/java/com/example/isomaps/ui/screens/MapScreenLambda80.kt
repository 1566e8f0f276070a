/*
 * Builds the callbacks for a GPX import choice sheet and renders GpxImportChoiceSheetContent with
 * them. Each callback is held in remember, so recomposition reuses the same instance until one of
 * its keys changes. All of them share the pendingImport state. The merge and sampled imports also
 * get progress and message, and the sampled import further gets result and isBusy.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

class MapScreenLambda80(
    private val onSelect: ((GpxImportPayload) -> Unit)?,
    private val payload: GpxImportPayload,
    private val merge: Boolean,
    private val scope: CoroutineScope,
    private val context: Context,
    private val onImport: (GpxImportPayload) -> Unit,
    private val index: Int,
    private val pendingImport: MutableState<*>,
    private val progress: MutableState<*>,
    private val message: MutableState<*>,
    private val result: MutableState<*>,
    private val isBusy: MutableState<*>,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // A null onSelect passes null on to the sheet instead of a wrapper.
        val onSelectNew = if (onSelect == null) {
            null
        } else {
            remember(onSelect, payload) { MapScreenKtLambda86(onSelect as kotlin.jvm.functions.Function1<GpxImportPayload, Unit>, payload, pendingImport as MutableState<GpxImportPayload?>) }
        }
        val onImportNew = remember(scope, context, payload) {
            MapScreenKtLambda88(scope, pendingImport as MutableState<GpxImportPayload?>, context, payload)
        }
        // This callback is rebuilt only when onImport or payload changes.
        val onImportMerge = remember(onImport, payload) {
            `MapScreenKt$$ExternalSyntheticLambda97`(onImport, payload, pendingImport, progress, message, 15)
        }
        // index is a key, so a new index gives a new sampled-import callback.
        val onImportSampled = remember(payload, scope, index) {
            MapScreenKtExternalSyntheticLambda152(payload, scope, progress, message, result, isBusy, pendingImport, index)
        }
        // With no keys, this callback is built once and kept for as long as this call stays in the
        // composition.
        val onCancel = remember { MapScreenLambda21(16, pendingImport as MutableState<Any?>) }
        GpxImportChoiceSheetContent(payload, merge, onImportNew, onImportMerge, onImportSampled, onCancel, onSelectNew)
    }
}
