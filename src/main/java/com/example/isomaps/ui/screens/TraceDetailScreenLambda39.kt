/*
 * Turns a menu click into a background request for one hike. invoke closes the menu by writing
 * false to menuExpanded, then launches TraceDetailSuspendAction in the scope and calls run on it.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Closes the menu, then launches TraceDetailSuspendAction for the hike. The variant picks the
 * last argument: 0 gives 4, 1 gives 2, 2 gives 3, and any other value gives 5.
 */
class TraceDetailScreenLambda39(
  val hike: Hike,
  val menuExpanded: MutableState<Boolean>,
  val scope: CoroutineScope,
  val apiService: ApiService,
  val context: Context,
  // 1 and 2 come from the activity detail screen, 0 and others from the trace detail screen
  val variant: Int,
) : Function0<Unit> {
  /**
   * Takes the same values with scope and menuExpanded swapped, so callers that pass the scope
   * first resolve here. The differing parameter types keep the two constructors apart.
   */
  constructor(
    hike: Hike,
    scope: CoroutineScope,
    menuExpanded: MutableState<Boolean>,
    apiService: ApiService,
    context: Context,
    variant: Int,
  ) : this(hike, menuExpanded, scope, apiService, context, variant)

  override fun invoke() {
    when (this.variant) {
      0 -> {
        // The menu closes before the id check, so a hike without an id still collapses the menu
        // but launches nothing.
        this.menuExpanded.value = false
        val hikeId = this.hike.id
        if (hikeId != null) {
          // launch returns at once. The request runs later in the scope, and nothing here waits
          // for it.
          this.scope.launch {
              TraceDetailSuspendAction(this@TraceDetailScreenLambda39.apiService, hikeId,
                  this@TraceDetailScreenLambda39.context, 4).run() }
        }
      }
      1 -> {
        this.menuExpanded.value = false
        val hikeId = this.hike.id
        if (hikeId != null) {
          this.scope.launch {
              TraceDetailSuspendAction(this@TraceDetailScreenLambda39.apiService, hikeId,
                  this@TraceDetailScreenLambda39.context, 2).run() }
        }
      }
      2 -> {
        this.menuExpanded.value = false
        val hikeId = this.hike.id
        if (hikeId != null) {
          this.scope.launch {
              TraceDetailSuspendAction(this@TraceDetailScreenLambda39.apiService, hikeId,
                  this@TraceDetailScreenLambda39.context, 3).run() }
        }
      }
      else -> {
        // The Suunto menu item passes variant 3, so it lands here and sends 5.
        this.menuExpanded.value = false
        val hikeId = this.hike.id
        if (hikeId != null) {
          this.scope.launch {
              TraceDetailSuspendAction(this@TraceDetailScreenLambda39.apiService, hikeId,
                  this@TraceDetailScreenLambda39.context, 5).run() }
        }
      }
    }
  }
}
