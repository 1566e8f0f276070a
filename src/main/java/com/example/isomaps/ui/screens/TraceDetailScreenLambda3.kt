/*
 * Handles a three-value result (a nullable string, int and double) for a hike by launching one of
 * two actions in the given scope, with the variant choosing which one. invoke returns at once, and
 * the chosen action runs in the coroutine with the shared busy, dialog and result states.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TraceDetailScreenLambda3(
  val hike: Hike,
  val scope: CoroutineScope,
  val apiService: ApiService,
  val onFinished: (() -> Unit)?,
  val context: Context,
  val busyState: MutableState<Boolean>,
  val dialogState: MutableState<Boolean>,
  val resultState: MutableState<Boolean>,
  // 0 runs the trace detail action, any other value the map screen action
  val variant: Int,
) : Function3<String?, Int?, Double?, Unit> {
  override fun invoke(
    name: String?,
    number: Int?,
    value: Double?,
  ) {
    if (this.variant != 0) {
      val hikeId = this.hike.id
      // A hike with no id launches nothing, so the states stay untouched.
      if (hikeId != null) {
        this.scope.launch {
            // Only this action receives the double. The trace detail action below is given the
            // name and number alone.
            MapScreen30Action(this@TraceDetailScreenLambda3.apiService, hikeId, name, number,
                this@TraceDetailScreenLambda3.onFinished, this@TraceDetailScreenLambda3.context,
                this@TraceDetailScreenLambda3.busyState, value, this@TraceDetailScreenLambda3.dialogState,
                this@TraceDetailScreenLambda3.resultState) }
      }
    } else {
      val hikeId = this.hike.id
      if (hikeId != null) {
        this.scope.launch {
            TraceDetailScreen19Action(this@TraceDetailScreenLambda3.apiService, hikeId, name, number,
                this@TraceDetailScreenLambda3.onFinished, this@TraceDetailScreenLambda3.context,
                this@TraceDetailScreenLambda3.busyState, this@TraceDetailScreenLambda3.dialogState,
                this@TraceDetailScreenLambda3.resultState) }
      }
    }
  }
}
