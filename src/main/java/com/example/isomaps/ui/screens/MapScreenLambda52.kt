/*
 * Runs one of several one-argument callbacks, chosen by classId, over a captured target and an
 * argument that each branch casts to the types it expects. Branches launch work on a view model,
 * pair a start with a Compose disposal, build a video view, append goal state, update view-model
 * state, or emit lazy-list rows. Each branch returns either Unit or the object its caller needs
 * back, such as a DisposableEffectResult or a View. A target or argument of the wrong type throws
 * a ClassCastException.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.MediaController
import android.widget.VideoView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.FoldersViewModel
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.example.isomaps.viewmodel.OverlayViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.WeatherSearchViewModel
import java.io.File
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal class MapScreenLambda52(private val target: Any?, private val classId: Int) : (Any?) -> Any? {

  override fun invoke(arg: Any?): Any? {
    when (classId) {
      0 -> {
        val viewModel = target as OfflineMapViewModel
        val densityMap = arg as List<com.example.isomaps.model.OfflineRegion>
        // Launches the zone deletion in the view model's scope
        viewModel.viewModelScope.launch { com.example.isomaps.viewmodel.DeleteZoneWork(densityMap, viewModel).deleteZone() }
        return Unit
      }

      1 -> {
        val barometerManager = target as BarometerManager
        val disposableEffect = arg as DisposableEffectScope
        barometerManager.start()
        // Returning the onDispose result lets this branch serve as a DisposableEffect body, so
        // start runs each time the effect enters composition.
        return disposableEffect.onDispose { }
      }

      2 -> {
        val file = target as File
        val ctx = arg as Context
        // Plays the captured file from its absolute path, and a MediaController anchored to this
        // view supplies playback controls.
        val view = VideoView(ctx).apply {
          setVideoPath(file.absolutePath)
          val ctrl = MediaController(ctx); ctrl.setAnchorView(this); setMediaController(ctrl)
          // Playback begins only once the player reports it is prepared, not when the path is set.
          setOnPreparedListener { start() }
        }
        return view
      }

      3 -> {
        val list = target as SnapshotStateList<SportGoalsState>
        val activity = arg as Activity
        // A blank slug such as "" or "  " becomes "other", and useDur is true only when the
        // resulting slug is in DURATION_FAMILIES.
        val sport = activity.family_slug.ifBlank { "other" }
        val useDur = sport in DURATION_FAMILIES
        // Each new entry starts with all four numeric goal values at 0f.
        list.add(
          SportGoalsState(
            activity.id,
            activity.name,
            sport,
            useDur,
            0f,
            0f,
            0f,
            0f
          )
        )
        return Unit
      }

      4 -> {
        val viewModel = target as CommunityViewModel
        val message = arg as String
        viewModel.fetchUserOutings(message)
        return Unit
      }

      5 -> {
        val viewModel = target as WeatherSearchViewModel
        val tQuery = arg as String
        // Writes straight into the view model's _query state instead of going through a method.
        viewModel._query.value = tQuery
        return Unit
      }

      6 -> {
        val viewModel = target as SettingsViewModel
        arg as Map<*, *>
        // The map argument is cast but never read, so storm alerts are switched on whatever it
        // holds.
        viewModel.setStormAlertsEnabled(true)
        return Unit
      }

      7 -> {
        val ticket = target as SupportTicket
        val singleItem = arg as LazyListScope
        // Rows come out in a fixed order: header, optional body, one row per message, then the
        // closed note. A null status shows as "OPEN", and any other status is uppercased, for
        // example "pending" becomes "PENDING".
        singleItem.item(null) {
          Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(ticket.status?.uppercase() ?: "OPEN", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(ticket.subject, style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
          }
          HorizontalDivider()
        }
        val body = ticket.body
        if (body != null) {
          singleItem.item(null) {
            Text(body, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.padding(16.dp))
          }
        }
        val listUser = ticket.messages
        if (listUser != null) {
          // Each message row carries the fixed label "User" above the message body, followed by an
          // inset divider.
          listUser.forEach { message ->
            singleItem.item(null) {
              Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)) {
                Text("User", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                Text(message.body, style = MaterialTheme.typography.bodyMedium)
              }
              HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp))
            }
          }
        }
        // The closing note is added only for closed tickets, after all message rows.
        if (ticket.isClosed) {
          singleItem.item(null) {
            Text("This ticket is closed.", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant, modifier = Modifier.padding(16.dp))
          }
        }
        return Unit
      }

      8 -> {
        val viewModel = target as OverlayViewModel
        val disposableEffect = arg as DisposableEffectScope
        // The water overlay's auto mode is on only while this effect stays in composition, because
        // disposal switches it back off.
        viewModel.setWaterOverlayAuto(true)
        return disposableEffect.onDispose { viewModel.setWaterOverlayAuto(false) }
      }

      else -> {
        (target as FoldersViewModel).toggleFavorite((arg as Int?) ?: return Unit)
        return Unit
      }
    }
  }
}
