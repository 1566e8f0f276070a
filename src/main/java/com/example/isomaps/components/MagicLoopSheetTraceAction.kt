/*
 * A no-argument action with two roles. When built with coordinates and a LoopsViewModel (classId 0
 * or 1, which share one path), it sets the Boolean state f6 to false and, if d and d1 are both
 * non-null, generates a loop from the float bounds of f7, the rounded bounds of f8 and the preset
 * key in f9. When built with a Hike (classId 2), it sets f6 to false. For a hike with an id, it
 * then either shows a short toast when f3 is false, or sets f7 to true and launches a GPX export
 * in the given coroutine scope.
 */
package com.example.isomaps.components

import android.content.Context
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.model.HikePoint
import com.example.isomaps.ui.screens.GpxExporter
import com.example.isomaps.viewmodel.LoopsViewModel
import com.isomaps.R
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// classId 0 and 1 regenerate the loop from the current ranges; classId 2 starts the GPX export of a hike.
class MagicLoopSheetTraceAction : () -> Unit {

    /**
     * Set to 2 by the Hike constructor; the other constructor takes it as an argument.
     */
    private var classId: Int = 0
    private var f0: Any? = null
    private var f1: Any? = null
    private var f2: Any? = null
    /**
     * For regeneration it decides whether d2 and d3 are passed; for export it decides between the
     * toast and the export.
     */
    private var f3: Boolean = false
    private var f4: Any? = null
    private var f5: Any? = null
    private var f6: MutableState<Boolean>? = null
    private var f7: MutableState<Any?>? = null
    private var f8: MutableState<Any?>? = null
    private var f9: Any? = null
    constructor(
        hike: Hike,
        z: Boolean,
        context: Context,
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        state1: MutableState<Any?>,
        service: ApiService,
        list: List<Any?>,
        launcher: ManagedActivityResultLauncher<*, *>,
        state2: MutableState<Any?>,
    ) {
        classId = 2
        f0 = hike
        f3 = z
        f1 = context
        f4 = scope
        f6 = state
        f7 = state1
        f5 = service
        f2 = list
        f9 = launcher
        f8 = state2
    }

    constructor(
        d: Double?,
        d1: Double?,
        model: LoopsViewModel,
        z: Boolean,
        d2: Double?,
        d3: Double?,
        state: MutableState<Boolean>,
        state1: MutableState<Any?>,
        state2: MutableState<Any?>,
        state3: MutableState<Any?>,
        classId: Int,
    ) {
        this.classId = classId
        f0 = d
        f1 = d1
        f2 = model
        f3 = z
        f4 = d2
        f5 = d3
        f6 = state
        f7 = state1
        f8 = state2
        f9 = state3
    }

    override fun invoke() {
        // These slots are read once here and reused by both branches, whose meanings differ by
        // role.
        val state = f8
        val state1 = f7
        val state2 = f6
        when (classId) {
            0, 1 -> {
                val d = f0 as Double?
                val d1 = f1 as Double?
                val model = f2 as LoopsViewModel
                val d2 = f4 as Double?
                val d3 = f5 as Double?
                val state3 = f9 as State<*>
                if (d != null && d1 != null) {
                    // This is cleared only when both coordinates exist; otherwise invoke changes
                    // nothing.
                    state2!!.value = false
                    model.generate(
                        d, d1,
                        ((state1!!.value as ClosedFloatingPointRange<*>).start as Number).toFloat(),
                        ((state1.value as ClosedFloatingPointRange<*>).endInclusive as Number).toFloat(),
                        ((state!!.value as ClosedFloatingPointRange<*>).start as Number).toFloat().roundToInt(),
                        ((state.value as ClosedFloatingPointRange<*>).endInclusive as Number).toFloat().roundToInt(),
                        (state3.value as ActivityPreset).key,
                        model.lastPreferForest,
                        model.lastAvoidUrban,
                        if (f3) d2 else null,
                        if (f3) d3 else null,
                    )
                }
            }
            else -> {
                val hike = f0 as Hike
                val context = f1 as Context
                val scope = f4 as CoroutineScope
                val service = f5 as ApiService
                val list = f2 as List<*>
                val launcher = f9 as ManagedActivityResultLauncher<*, *>
                // This is cleared before the id check, so even a hike without an id resets it.
                state2!!.value = false
                val id = hike.id
                // A hike whose id is null triggers neither the toast nor the export.
                if (id != null) {
                    if (!f3) {
                        Toast.makeText(
                            context,
                            context.getString(R.string.gpx_route_unavailable),
                            Toast.LENGTH_SHORT,
                        ).show()
                    } else {
                        val state3 = f7 as MutableState<Boolean>
                        // This is set to true before the coroutine starts and is handed to the
                        // exporter together with the f8 state.
                        state3.value = true
                        // The export runs asynchronously in the given scope, and invoke returns
                        // without waiting for it.
                        scope.launch {
                            GpxExporter(
                                service, id, list as List<HikePoint>, context, hike, launcher as ManagedActivityResultLauncher<String, *>, f8 as MutableState<String>, state3,
                            ).exportFullGeometry()
                        }
                    }
                }
            }
        }
    }
}
