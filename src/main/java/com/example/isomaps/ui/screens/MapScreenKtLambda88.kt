/*
 * Drives GPX preview selection from two callables that share one slot layout: the payload, a
 * coroutine scope, the selected-payload state and a Context. Kind 0 selects a payload and then, in
 * a coroutine, computes its stats and stores a copy. The other kind clears the selection and, in a
 * coroutine, shows a hint when FrenchZone.fromGpx finds nothing.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MapScreenKtLambda88 private constructor(
    private val classId: Int,
    private val arg0: Any?,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?
) : Function0<Any?> {
    constructor(gpxImportPayload: GpxImportPayload, coroutineScope: CoroutineScope, state: MutableState<GpxImportPayload?>, context: Context) : this(0, gpxImportPayload, coroutineScope, state, context)
    /**
     * Same slots as the first constructor, with the payload taken last; only the kind differs.
     */
    constructor(coroutineScope: CoroutineScope, state: MutableState<GpxImportPayload?>, context: Context, gpxImportPayload: GpxImportPayload) : this(1, gpxImportPayload, coroutineScope, state, context)

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val payload = arg0 as GpxImportPayload
                val coroutineScope = arg1 as CoroutineScope
                val selectedGpx = arg2 as MutableState<GpxImportPayload?>
                val context = arg3 as Context
                // The check uses identity, so selecting the same instance again does nothing,
                // while a distinct but equal payload is processed again.
                if (selectedGpx.value !== payload) {
                    selectedGpx.value = payload
                    coroutineScope.launch {
                        // GpxImportPayload computes its stats from its points, so the copy carries
                        // the stats computed here off the main thread.
                        GpxParser.computeStats(context, payload)
                        selectedGpx.value = payload.copy()
                    }
                }
            }

            else -> {
                val payload = arg0 as GpxImportPayload
                val coroutineScope = arg1 as CoroutineScope
                val selectedGpx = arg2 as MutableState<GpxImportPayload?>
                val context = arg3 as Context
                // The selection is cleared at once; the hint toast, if needed, appears after the
                // coroutine finishes its check.
                selectedGpx.value = null
                coroutineScope.launch {
                    if (FrenchZone.fromGpx(payload) == null) {
                        android.widget.Toast.makeText(context, R.string.gpx_suggest_gpxsource, android.widget.Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        return Unit
    }
}
