/*
 * Wraps one of two composable bodies behind a three-argument function, chosen by the classId that
 * each public constructor fixes. Id 0 renders the outing join sheet, and id 1 renders a personal
 * segment's detail screen. The detail screen shows a loading state, a route map, metric cards, an
 * activation button and a leaderboard. Both bodies read the same private fields, but each
 * constructor fills only its own variant's fields and leaves the rest null. The bodies cast those
 * fields with `as`, so each body works only with the constructor that filled them. invoke selects
 * the body and forwards the three arguments to it.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Outing
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.model.SegmentFormat
import com.example.isomaps.network.PersonalSegmentApi
import com.example.isomaps.util.GpxCoord
import com.example.isomaps.viewmodel.OutingViewModel
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope

/**
 * The primary constructor is private, so classId is only ever 0 or 1, and it decides which fields
 * are non-null.
 */
class OutingDetailScreenLambda15 private constructor(
    private val classId: Int,
    private val state: MutableState<*>,
    private val outing: Outing?,
    private val model: OutingViewModel?,
    private val context: Context?,
    private val index: Int,
    private val scope: CoroutineScope?,
    private val api: PersonalSegmentApi?,
    private val activatingState: MutableState<*>?
) : Function3<Any?, Any?, Any?, Any?> {

  /**
   * Join-sheet variant: scope, api and activatingState stay null.
   */
  constructor(index: Int, context: Context, state: MutableState<*>, outing: Outing, model: OutingViewModel) :
      this(0, state, outing, model, context, index, null, null, null)

  /**
   * Segment-detail variant: detailState holds the loaded PersonalSegment, or null until it
   * arrives; outing, model and context stay null.
   */
  constructor(detailState: MutableState<*>, scope: CoroutineScope, api: PersonalSegmentApi, index: Int, activatingState: MutableState<*>) :
      this(1, detailState, null, null, null, index, scope, api, activatingState)

  /**
   * onDismiss is remembered without keys, so it is built once per composition, while onJoin is
   * rebuilt whenever model, index, context or outing changes.
   */
  private val joinSheetContent: @Composable ColumnScope.() -> Unit = {
    val onDismiss = remember { OutingDetailScreenLambda2(14, state) }
    val onJoin = remember(model, index, context, outing) {
      // These casts succeed only for an instance made by the join-sheet constructor.
      OutingDetailScreenLambda26(index, context as Context, state as MutableState<Boolean>, outing as Outing, model as OutingViewModel)
    }
    OutingJoinSheetContent(outing as Outing, onDismiss, onJoin)
  }

  /**
   * A null value in state means the segment has not loaded yet, so only a centered spinner is
   * drawn.
   */
  private val segmentDetailContent: @Composable (PaddingValues) -> Unit = { padding ->
    val detail = state.value as PersonalSegment?
    if (detail == null) {
      Box(Modifier.fillMaxSize().padding(padding)) {
        CircularProgressIndicator(Modifier.align(Alignment.Center))
      }
    } else {
      // The outer padding applies before scrolling and the 24dp bottom padding after it, so that
      // space sits at the end of the scrolled content.
      Column(
          Modifier.fillMaxSize()
              .padding(padding)
              .verticalScroll(rememberScrollState())
              .padding(bottom = 24.dp),
          verticalArrangement = Arrangement.spacedBy(16.dp)
      ) {
        // Points with fewer than two values are skipped; the third value is the optional elevation
        val segPoints = detail.points?.mapNotNull { pt ->
          if (pt.size >= 2) GpxCoord(pt[0], pt[1], pt.getOrNull(2), null) else null
        } ?: emptyList()
        // The map needs at least two coordinates. For example, points [[45.0, 6.0, 1200.0],
        // [45.1]] yield one coordinate, so the placeholder is shown instead.
        if (segPoints.size >= 2) {
          SegmentMapCard(segPoints, Modifier.fillMaxWidth().height(220.dp))
        } else {
          // The placeholder keeps the same 220dp height as the map, so the layout below does not
          // shift.
          Box(
              Modifier.fillMaxWidth()
                  .height(220.dp)
                  .background(MaterialTheme.colorScheme.surfaceVariant, RectangleShape),
              contentAlignment = Alignment.Center
          ) {
            CircularProgressIndicator()
          }
        }
        Box(Modifier.padding(horizontal = 16.dp)) {
          DetailStatusBadge(detail)
        }
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
          // Distance and elevation cards are always shown, whatever values SegmentFormat produces.
          MetricCard(stringResource(R.string.segments_metric_distance), SegmentFormat.distance(detail.lengthM), "\uf4d7")
          MetricCard(stringResource(R.string.segments_metric_elevation), SegmentFormat.elevation(detail.elevationGainM), "\uf6fc")
          val grade = SegmentFormat.grade(detail.avgGradePct)
          // When SegmentFormat.grade returns null, the grade card is omitted and the row holds two
          // cards.
          if (grade != null) {
            MetricCard(stringResource(R.string.segments_metric_grade), grade, "\uf201")
          }
        }
        // Only proposed segments offer activation.
        if (detail.isProposed) {
          // The activation callback is remembered, keyed on scope, api, detail and index, so it is
          // rebuilt when a new segment value arrives. The casts need the segment-detail
          // constructor.
          val onActivate = remember(scope, api, detail, index) {
            MapScreenLambda139(scope as CoroutineScope, activatingState as MutableState<Any?>, api as PersonalSegmentApi, detail, index, state as MutableState<Any?>)
          }
          // The row is not clickable while activatingState is true, so a tap cannot start a second
          // activation while one is running.
          Row(
              Modifier.fillMaxWidth()
                  .padding(horizontal = 16.dp)
                  .clip(RoundedCornerShape(10.dp))
                  .background(SegActive, RectangleShape)
                  .clickable(enabled = !(activatingState!!.value as Boolean), onClick = onActivate)
                  .padding(vertical = 11.dp),
              horizontalArrangement = Arrangement.Center,
              verticalAlignment = Alignment.CenterVertically
          ) {
            // activatingState is known to be non-null here because the `!!` in the modifier above
            // already passed.
            if (activatingState.value as Boolean) {
              CircularProgressIndicator(Modifier.size(16.dp), color = Color.White, strokeWidth = 2.dp)
              Spacer(Modifier.width(8.dp))
            }
            Text(
                stringResource(R.string.segments_action_activate),
                color = Color.White,
                fontWeight = FontWeight.SemiBold
            )
          }
        }
        Column(verticalArrangement = Arrangement.spacedBy(0.dp)) {
          Text(
              stringResource(R.string.segments_leaderboard_title),
              modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 4.dp),
              fontWeight = FontWeight.Bold,
              style = MaterialTheme.typography.titleMedium
          )
          // A null leaderboard is treated the same as an empty one.
          val leaderboard = detail.leaderboard ?: emptyList()
          if (leaderboard.isEmpty()) {
            // The empty message differs for proposed segments and active ones.
            Text(
                stringResource(
                    if (detail.isProposed) R.string.segments_leaderboard_emptyProposed
                    else R.string.segments_leaderboard_empty
                ),
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
          } else {
            // Each effort row is followed by a divider, including the last one.
            for (effort in leaderboard) {
              EffortRow(effort)
              HorizontalDivider(
                  Modifier.padding(start = 16.dp),
                  color = MaterialTheme.colorScheme.outlineVariant
              )
            }
          }
        }
      }
    }
  }

  /**
   * Any classId other than 0 selects the segment-detail body.
   */
  public override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
    val content: Any = when (this.classId) {
      0 -> joinSheetContent
      else -> segmentDetailContent
    }
    // A composable lambda takes the composer and the change flags as extra arguments (an unchecked
    // cast: a composable lambda reports another arity to Kotlin's checked cast)
    return castCard<Function3<Any?, Any?, Any?, Any?>>(content).invoke(p1, p2, p3)
  }

}
