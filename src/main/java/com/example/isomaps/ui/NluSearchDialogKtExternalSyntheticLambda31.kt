/*
 * Groups four unrelated single-argument bodies behind `$r8$classId`: an animated set of contour
 * lines traced over a float grid, a factory that builds a heart-rate LineChart from a Context, a
 * SQLite update of one offline region's status, and a ring of 45-degree wedges. The constructors
 * place captured values in `f$0`, `f$2` and the Long `f$5`, and invoke casts its single argument
 * to DrawScope, Context or SQLiteConnection according to the branch. The DAO constructor always
 * selects branch 2, and the list/color/selection constructor always selects branch 1. The general
 * constructor can select any branch, including the contour and ring drawings.
 */
package com.example.isomaps.ui

import android.content.Context
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.AndroidPath
import androidx.compose.ui.graphics.AndroidPath_androidKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.lifecycle.ViewModelProvider
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.example.isomaps.components.activities.ActivityDetailChartKt
import com.example.isomaps.components.activities.`ActivityDetailChartKt$HrTimeChart$2$3$1$1$1$1`
import com.example.isomaps.components.activities.HrTimePoint
import com.example.isomaps.data.OfflineRegionDao_Impl
import com.example.isomaps.model.DownloadStatus
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.utils.Utils

/** Single-argument bodies shared by several screens; `$r8$classId` selects the one that runs. */
class `NluSearchDialogKt$$ExternalSyntheticLambda31` : Function1<Any?, Any?> {
    /**
     * Branch mapping in invoke: 0 is the contour animation, 1 is the heart-rate chart, 2 is the
     * offline-region update, and any other value is the sector ring.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * `f$0` is the Animatable, the heart-rate point list, the DownloadStatus or the list of sector
     * keys. `f$2` is the grid, the selection state, the completion time or the zone map. `f$5` is
     * a color in the drawing and chart branches and the region id in branch 2.
     */
    @JvmField
    val `f$0`: Any?

    @JvmField
    val `f$2`: Any?

    @JvmField
    val `f$5`: Long

    /**
     * Builds the region-update body. The dao argument is not stored.
     */
    constructor(
            @Suppress("UNUSED_PARAMETER") dao: OfflineRegionDao_Impl,
            status: DownloadStatus,
            completedAt: Long?,
            id: Long
    ) {
        `$r8$classId` = 2
        `f$0` = status
        `f$2` = completedAt
        `f$5` = id
    }

    /**
     * The caller chooses the branch and must pass values matching that branch's casts in invoke.
     */
    constructor(classId: Int, value: Long, first: Any?, second: Any?) {
        `$r8$classId` = classId
        `f$0` = first
        `f$2` = second
        `f$5` = value
    }

    /**
     * Builds the chart body, and textColor colors the x-axis labels.
     */
    constructor(list: List<*>, textColor: Long, selection: MutableState<*>) {
        `$r8$classId` = 1
        `f$0` = list
        `f$5` = textColor
        `f$2` = selection
    }

    override fun invoke(p1: Any?): Any? {
        return when (`$r8$classId`) {
            0 -> {
                // Animated contour lines traced with marching squares over the value grid
                val progress = `f$0` as Animatable<*, *>
                val grid = `f$2` as Array<FloatArray>
                val scope = p1 as DrawScope
                val animatedValue = (progress.value as Number).toFloat()
                // The packed size Long holds the width as float bits in its high 32 bits and the
                // height in its low 32 bits. 10 px is taken off each dimension.
                val width = Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()) - 10.0f
                val height = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()) - 10.0f
                // toOffset is built from the inset width and height and is called with grid
                // coordinates (x, y) to get canvas Offsets.
                val toOffset = `NluSearchDialogKt$$ExternalSyntheticLambda60`(width, height)
                // revealed sets how many levels are visible. At progress 0.5 it is 8.125, so
                // levels 0–7 are fully shown, level 8 has fade 0.125, and levels 9–12 are skipped.
                // At progress 1 it is 16.25, past the last level index 12.
                val revealed = animatedValue * 13.0f * 1.25f
                val strokeWidth = scope.toPx_0680j_4(1.3f)
                for (level in 0 until 13) {
                    val levelIndex = level.toFloat()
                    val t = levelIndex / 12.0f
                    // The thresholds are spaced evenly, from 0.08 at level 0 to 1.3 at level 12.
                    val threshold = 1.2199999f * t + 0.08f
                    val fade = (revealed - levelIndex).coerceIn(0.0f, 1.0f)
                    if (!(fade <= 0.0f)) {
                        // Alpha is the smoothstep (3 - 2f)·f² of the fade, times a base that rises
                        // from 0.32 at level 0 to 0.82 at level 12. A fade of 0.5 gives a factor
                        // of 0.5.
                        val alpha = (t * 0.5f + 0.32f) * ((3.0f - fade * 2.0f) * (fade * fade))
                        val path: AndroidPath = AndroidPath_androidKt.Path()
                        // The loops cover 60×34 cells and read x+1 and y+1, so the grid needs at
                        // least 61 columns of at least 35 values each, or indexing throws.
                        for (x in 0 until 60) {
                            for (y in 0 until 34) {
                                val column = grid[x]
                                val c0 = column[y]
                                val nextColumn = grid[x + 1]
                                val c1 = nextColumn[y]
                                val c2 = nextColumn[y + 1]
                                val c3 = column[y + 1]
                                // Each corner above the threshold sets one bit (c0=1, c1=2, c2=4,
                                // c3=8), giving a case from 0 to 15. For example, only c1 and c2
                                // above gives 6.
                                var cell = if (c0 > threshold) 1 else 0
                                if (c1 > threshold) {
                                    cell = cell or 2
                                }
                                if (c2 > threshold) {
                                    cell = cell or 4
                                }
                                if (c3 > threshold) {
                                    cell = cell or 8
                                }
                                // Cells with all corners below (0) or all above (15) contain no
                                // contour crossing.
                                if (cell != 0 && cell != 15) {
                                    val fx = x.toFloat()
                                    val fy = y.toFloat()
                                    // These are the crossing points on the cell's y edge (c0–c1),
                                    // its x+1 edge (c1–c2), its y+1 edge (c3–c2) and its x edge
                                    // (c0–c3). `marchingSquares$cross` supplies the offset that is
                                    // added to the cell's x or y.
                                    val edgeY0 = (toOffset.invoke(NluSearchDialogKt.`marchingSquares$cross`(threshold,
                                            c0, c1) + fx, fy) as Offset).packedValue
                                    val edgeX1 = (toOffset.invoke(fx + 1.0f,
                                            NluSearchDialogKt.`marchingSquares$cross`(threshold, c1, c2) + fy) as Offset).packedValue
                                    val edgeY1 = (toOffset.invoke(NluSearchDialogKt.`marchingSquares$cross`(threshold,
                                            c3, c2) + fx, fy + 1.0f) as Offset).packedValue
                                    val edgeX0 = (toOffset.invoke(fx,
                                            NluSearchDialogKt.`marchingSquares$cross`(threshold, c0, c3) + fy) as Offset).packedValue
                                    // Complementary cases such as 1 and 14 draw the same segment,
                                    // because the boundary is the same when inside and outside
                                    // swap. The saddle cases 5 and 10 each draw two segments.
                                    when (cell) {
                                        1, 14 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeX0, edgeY0)
                                        2, 13 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeY0, edgeX1)
                                        3, 12 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeX0, edgeX1)
                                        4, 11 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeX1, edgeY1)
                                        5 -> {
                                            NluSearchDialogKt.`marchingSquares$seg`(path, edgeX0, edgeY0)
                                            NluSearchDialogKt.`marchingSquares$seg`(path, edgeX1, edgeY1)
                                        }
                                        6, 9 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeY0, edgeY1)
                                        7, 8 -> NluSearchDialogKt.`marchingSquares$seg`(path, edgeX0, edgeY1)
                                        10 -> {
                                            NluSearchDialogKt.`marchingSquares$seg`(path, edgeY0, edgeX1)
                                            NluSearchDialogKt.`marchingSquares$seg`(path, edgeX0, edgeY1)
                                        }
                                        else -> {}
                                    }
                                }
                            }
                        }
                        // One path is built per level and stroked once, in the `f$5` color at that
                        // level's alpha.
                        DrawScope.`drawPath_LG529CI$default`(scope, path, Color.`copy_wmQWz5c$default`(`f$5`, alpha),
                                0.0f, Stroke(strokeWidth, 0.0f, 1, 1, null, 18), 52)
                    }
                }
                Unit
            }
            1 -> {
                // Heart-rate line chart
                val points = `f$0` as List<*>
                val selection = `f$2` as MutableState<*>
                val context = p1 as Context
                // A new LineChart is created on every call and returned at the end. Dragging and
                // drag-highlighting are on, while scaling and double-tap zoom are off.
                val chart = LineChart(context)
                chart.description.mEnabled = false
                chart.setBackgroundColor(0)
                chart.setDrawGridBackground(false)
                chart.legend.mEnabled = false
                chart.setTouchEnabled(true)
                chart.setDragEnabled(true)
                chart.setScaleEnabled(false)
                chart.setPinchZoom(true)
                chart.setDoubleTapToZoomEnabled(false)
                chart.setHighlightPerDragEnabled(true)
                chart.setDragDecelerationEnabled(false)
                val xAxis: XAxis = chart.xAxis
                xAxis.mPosition = 2
                xAxis.mDrawGridLines = false
                xAxis.mTextColor = ColorKt.toArgb_8_81llA(`f$5`)
                xAxis.setTextSize(9.0f)
                xAxis.mAxisValueFormatter = `ActivityDetailChartKt$HrTimeChart$2$3$1$1$1$1`()
                val axisLeft: YAxis = chart.axisLeft
                val cardio = ActivityDetailChartKt.COLOR_CARDIO
                axisLeft.mTextColor = ColorKt.toArgb_8_81llA(cardio)
                axisLeft.setTextSize(9.0f)
                axisLeft.mDrawGridLines = false
                // The left axis is fixed to 40–220 whatever the data holds. The right axis is
                // hidden, and the set is tied to the left axis.
                axisLeft.setAxisMinimum(40.0f)
                axisLeft.setAxisMaximum(220.0f)
                chart.axisRight.mEnabled = false
                // Each point becomes an Entry of (minutes, heart rate) and keeps its position in
                // the list in mData.
                val entries = points.mapIndexed { index, item ->
                    val point = item as HrTimePoint
                    val entry = Entry(point.timeMinutes.toFloat(), point.heartRate.toFloat())
                    entry.mData = index
                    entry
                }
                val set = LineDataSet(entries, "HR")
                set.setColor(ColorKt.toArgb_8_81llA(cardio))
                set.mDrawCircles = false
                set.mDrawValues = false
                set.setLineWidth(1.5f)
                set.mAxisDependency = 1
                set.mMode = 3
                set.mHighlightEnabled = true
                set.mHighLightColor = -7829368
                set.mHighlightLineWidth = Utils.convertDpToPixel(1.5f)
                set.mDrawHorizontalHighlightIndicator = false
                set.mDrawVerticalHighlightIndicator = true
                val sets = arrayOf(set)
                val data = LineData()
                // The bounds start at opposite extremes (max at -Float.MAX_VALUE, min at
                // Float.MAX_VALUE), so calcMinMax can replace them with the real bounds of the
                // data set.
                data.mYMax = -3.4028235E38f
                data.mYMin = Float.MAX_VALUE
                data.mXMax = -3.4028235E38f
                data.mXMin = Float.MAX_VALUE
                data.mLeftAxisMax = -3.4028235E38f
                data.mLeftAxisMin = Float.MAX_VALUE
                data.mRightAxisMax = -3.4028235E38f
                data.mRightAxisMin = Float.MAX_VALUE
                val dataSets = ArrayList<LineDataSet>()
                dataSets.add(sets[0])
                data.mDataSets = dataSets
                data.calcMinMax()
                chart.setData(data)
                // The value-selected listener is built from the selection state and 27.
                chart.setOnChartValueSelectedListener(ViewModelProvider(selection, 27))
                chart
            }
            2 -> {
                // Updates the status and completion time of an offline region
                val status = `f$0` as DownloadStatus
                val completedAt = `f$2` as Long?
                val connection = p1 as SQLiteConnection
                val statement: SQLiteStatement =
                        connection.prepare("UPDATE offline_regions SET status = ?, completedAt = ? WHERE id = ?")
                try {
                    // The status is stored by its enum name, so renaming a DownloadStatus constant
                    // changes the text written to the table.
                    statement.bindText(1, status.name)
                    if (completedAt == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindLong(2, completedAt)
                    }
                    statement.bindLong(3, `f$5`)
                    // step runs the update once, and close in the finally block releases the
                    // statement even if binding or stepping throws.
                    statement.step()
                } finally {
                    statement.close()
                }
                Unit
            }
            else -> {
                // Ring of 45-degree sectors; a sector whose key maps to true uses the highlight color
                val list = `f$0` as List<*>
                @Suppress("UNCHECKED_CAST")
                val zones = `f$2` as Map<String, *>
                val scope = p1 as DrawScope
                // The center is half the canvas size. The radius is 92% of the shorter half-side,
                // which leaves a margin inside the canvas.
                val centerX = Float.fromBits((scope.getSize_NH_jbRc() shr 32).toInt()) / 2.0f
                val centerY = Float.fromBits((scope.getSize_NH_jbRc() and 0xffffffffL).toInt()) / 2.0f
                val radius = Math.min(centerX, centerY) * 0.92f
                list.forEachIndexed { index, item ->
                    val key = item as String
                    // Sector i starts at i·45 − 112.5 degrees and spans 45. Sector 0 is centered
                    // on −90, the top in Compose's clockwise-from-right angles, and sector 2 is
                    // centered on 0. Eight keys fill the circle, and a ninth wraps onto sector 0.
                    val startAngle = index * 45.0f + -90.0f - 22.5f
                    // A sector is highlighted only when its value equals true. Missing keys, false
                    // or null draw white at 18% alpha.
                    val sectorColor = if (zones[key] == true) `f$5`
                            else Color.`copy_wmQWz5c$default`(Color.White, 0.18f)
                    val top = centerY - radius
                    // Offsets and sizes are packed as Longs, with the x or width float bits in the
                    // high half and the y or height in the low half.
                    val topLeft = ((centerX - radius).toRawBits().toLong() shl 32) or
                            (top.toRawBits().toLong() and 0xffffffffL)
                    val diameter = radius * 2.0f
                    // With useCenter true, each arc is drawn as a filled pie wedge inside the
                    // circle's bounding square.
                    DrawScope.`drawArc_yD3GUKo$default`(scope, sectorColor, startAngle, 45.0f, true, topLeft,
                            (diameter.toRawBits().toLong() shl 32) or (diameter.toRawBits().toLong() and 0xffffffffL),
                            0.0f, null, 960)
                }
                val white = Color.White
                val ringColor = Color.`copy_wmQWz5c$default`(white, 0.5f)
                val center = (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL)
                val ringWidth = scope.toPx_0680j_4(1.0f)
                // The outline is drawn after the sectors, so it sits on top of them. A hub filled
                // with 90% white, of 14% of the radius, follows.
                DrawScope.`drawCircle_VaOC9Bg$default`(scope, ringColor, radius, center, 0.0f,
                        Stroke(ringWidth, 0.0f, 0, 0, null, 30), 0, 104)
                DrawScope.`drawCircle_VaOC9Bg$default`(scope, Color.`copy_wmQWz5c$default`(white, 0.9f),
                        radius * 0.14f,
                        (centerX.toRawBits().toLong() shl 32) or (centerY.toRawBits().toLong() and 0xffffffffL),
                        0.0f, null, 0, 120)
                Unit
            }
        }
    }
}
