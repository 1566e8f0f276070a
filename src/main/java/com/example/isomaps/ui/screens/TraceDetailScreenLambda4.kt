/*
 * Wraps a full TraceDetailScreen call as composable content, forwarding the sixteen captured
 * values unchanged.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService

class TraceDetailScreenLambda4(
  val hike: Hike,
  val apiService: ApiService,
  val canEditDelete: Boolean,
  val showSendToRider: Boolean,
  val showSendToRouteGenius: Boolean,
  val connectedProviders: Set<String>,
  val onBack: () -> Unit,
  val onEdit: () -> Unit,
  val onDelete: () -> Unit,
  val onDuplicate: () -> Unit,
  val onFavoriteChange: (Hike) -> Unit,
  val onVisibilityChange: (Int) -> Unit,
  val onSendToRider: () -> Unit,
  val onSendToRouteGenius: () -> Unit,
  val onOpenInMap: () -> Unit,
  val onFollowChange: (Int) -> Unit,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    // The argument order must match TraceDetailScreen's, because several neighbouring parameters
    // share types such as Boolean and () -> Unit.
    TraceDetailScreen(this.hike, this.apiService, this.canEditDelete, this.showSendToRider,
        this.showSendToRouteGenius, this.connectedProviders, this.onBack, this.onEdit, this.onDelete,
        this.onDuplicate, this.onFavoriteChange, this.onVisibilityChange, this.onSendToRider,
        this.onSendToRouteGenius, this.onOpenInMap, this.onFollowChange)
  }
}
