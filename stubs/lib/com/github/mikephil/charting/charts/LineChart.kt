// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlin.math.abs

/** A line chart drawn on the view's Canvas: each data set as a polyline (filled if asked), two y axes. */
class LineChart(context: Context) : View(context) {
    /**
     * Neither the description nor the legend is ever drawn here, whereas MPAndroidChart draws both
     * on the chart.
     */
    val description = Description()
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)
    var data: LineData? = null
        set(value) { field = value; highlight = null; invalidate() }
    /**
     * isDragEnabled, isDoubleTapToZoomEnabled and isDragDecelerationEnabled are never read, so
     * this chart never pans, zooms or flings, unlike MPAndroidChart.
     */
    var isDragEnabled = true
    var isDoubleTapToZoomEnabled = true
    var isHighlightPerDragEnabled = true
    var isDragDecelerationEnabled = true
    private var touchEnabled = true
    private var drawGridBackground = false
    private var listener: OnChartValueSelectedListener? = null
    private var highlight: Pair<ILineDataSet, Entry>? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val density = context.resources.displayMetrics.density

    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) { listener = l }
    fun setTouchEnabled(enabled: Boolean) { touchEnabled = enabled }
    fun setDrawGridBackground(enabled: Boolean) { drawGridBackground = enabled }
    /**
     * Both scale setters ignore their argument and this chart never zooms, unlike MPAndroidChart,
     * where they switch axis scaling and pinch zoom.
     */
    fun setScaleEnabled(enabled: Boolean) {}
    fun setPinchZoom(enabled: Boolean) {}

    /** Removes the data: the chart draws nothing until new data is set. */
    fun clear() { data = null }

    private fun sets() = data?.dataSets.orEmpty().filter { it.entries.isNotEmpty() }

    private fun range(axis: YAxis): Pair<Float, Float>? {
        val ys = sets().filter { it.axisDependency == axis.axisDependency }.flatMap { s -> s.entries.map { it.y } }
        if (ys.isEmpty()) return null
        val lo = if (axis.axisMinimum.isNaN()) ys.min() else axis.axisMinimum
        val hi = if (axis.axisMaximum.isNaN()) ys.max() else axis.axisMaximum
        // The range fits the data exactly, with no space above or below it, unlike MPAndroidChart,
        // which pads the y axis by a percentage by default.
        return lo to (if (hi > lo) hi else lo + 1f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sets = sets()
        // An empty or cleared chart draws nothing here, whereas MPAndroidChart shows its no-data
        // text.
        if (sets.isEmpty()) return
        val pad = 32f * density
        val left = if (axisLeft.isEnabled) pad else 8f * density
        val right = width - if (axisRight.isEnabled) pad else 8f * density
        val top = 8f * density
        val bottom = height - if (xAxis.isEnabled) 20f * density else 8f * density
        if (right <= left || bottom <= top) return
        if (drawGridBackground) { paint.style = Paint.Style.FILL; paint.color = Color.rgb(240, 240, 240); canvas.drawRect(left, top, right, bottom, paint) }
        val xs = sets.flatMap { s -> s.entries.map { it.x } }
        val xMin = xs.min(); val xMax = if (xs.max() > xMin) xs.max() else xMin + 1f
        fun px(x: Float) = left + (x - xMin) / (xMax - xMin) * (right - left)
        val ranges = mapOf(YAxis.AxisDependency.LEFT to range(axisLeft), YAxis.AxisDependency.RIGHT to range(axisRight))
        fun py(y: Float, r: Pair<Float, Float>) = bottom - (y - r.first) / (r.second - r.first) * (bottom - top)

        paint.textSize = xAxis.textSize * density
        paint.style = Paint.Style.FILL
        // Each axis always gets five evenly spaced labels here, unlike MPAndroidChart, whose label
        // count and granularity decide where the labels go.
        for (i in 0..4) {
            val v = xMin + (xMax - xMin) * i / 4
            paint.color = xAxis.gridColor; paint.strokeWidth = 1f
            if (xAxis.drawGridLines) canvas.drawLine(px(v), top, px(v), bottom, paint)
            if (xAxis.isEnabled) {
                paint.color = xAxis.textColor; paint.textAlign = Paint.Align.CENTER
                canvas.drawText(xAxis.valueFormatter.getFormattedValue(v), px(v), height - 4f * density, paint)
            }
        }
        for (axis in listOf(axisLeft, axisRight)) {
            val r = ranges[axis.axisDependency] ?: continue
            if (!axis.isEnabled) continue
            paint.textSize = axis.textSize * density
            for (i in 0..4) {
                val v = r.first + (r.second - r.first) * i / 4
                paint.color = axis.gridColor; paint.strokeWidth = 1f
                if (axis.drawGridLines) canvas.drawLine(left, py(v, r), right, py(v, r), paint)
                paint.color = axis.textColor
                paint.textAlign = if (axis === axisLeft) Paint.Align.RIGHT else Paint.Align.LEFT
                val tx = if (axis === axisLeft) left - 2f * density else right + 2f * density
                canvas.drawText(axis.valueFormatter.getFormattedValue(v), tx, py(v, r), paint)
            }
        }
        for (s in sets) {
            val r = ranges[s.axisDependency] ?: continue
            val line = Path()
            s.entries.forEachIndexed { i, e -> if (i == 0) line.moveTo(px(e.x), py(e.y, r)) else line.lineTo(px(e.x), py(e.y, r)) }
            val ls = s as? LineDataSet
            if (ls != null && ls.drawFilled) {
                val fill = Path(line)
                fill.lineTo(px(s.entries.last().x), bottom); fill.lineTo(px(s.entries.first().x), bottom); fill.close()
                paint.style = Paint.Style.FILL
                paint.color = (ls.fillColor and 0xFFFFFF) or (ls.fillAlpha.coerceIn(0, 255) shl 24)
                canvas.drawPath(fill, paint)
            }
            if (s.lineWidth > 0f && s.color != 0) {
                paint.style = Paint.Style.STROKE; paint.color = s.color; paint.strokeWidth = s.lineWidth * density
                paint.pathEffect = ls?.dash?.let { DashPathEffect(floatArrayOf(it[0] * density, it[1] * density), it[2]) }
                canvas.drawPath(line, paint)
                paint.pathEffect = null
            }
        }
        val (hs, he) = highlight ?: return
        val r = ranges[hs.axisDependency] ?: return
        val ls = hs as? LineDataSet
        paint.style = Paint.Style.STROKE
        paint.color = ls?.highLightColor ?: Color.GRAY
        paint.strokeWidth = (ls?.highlightLineWidth ?: 1f) * density
        if (ls?.drawVerticalHighlight != false) canvas.drawLine(px(he.x), top, px(he.x), bottom, paint)
        if (ls?.drawHorizontalHighlight != false) canvas.drawLine(left, py(he.y, r), right, py(he.y, r), paint)
    }

    /** A touch selects the entry nearest in x among the highlightable sets and tells the listener. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!touchEnabled) return super.onTouchEvent(event)
        val selecting = event.actionMasked == MotionEvent.ACTION_DOWN ||
            (event.actionMasked == MotionEvent.ACTION_MOVE && isHighlightPerDragEnabled)
        val sets = sets()
        if (selecting && sets.isNotEmpty()) {
            val xs = sets.flatMap { s -> s.entries.map { it.x } }
            val xMin = xs.min(); val xMax = if (xs.max() > xMin) xs.max() else xMin + 1f
            val left = if (axisLeft.isEnabled) 32f * density else 8f * density
            val right = width - if (axisRight.isEnabled) 32f * density else 8f * density
            val x = xMin + (event.x - left) / (right - left).coerceAtLeast(1f) * (xMax - xMin)
            val best = sets.filter { it.isHighlightEnabled }
                .flatMap { s -> s.entries.map { s to it } }
                .minByOrNull { abs(it.second.x - x) }
            highlight = best
            if (best == null) listener?.onNothingSelected()
            else listener?.onValueSelected(best.second, Highlight(best.second.x, best.second.y, data!!.dataSets.indexOf(best.first)))
            invalidate()
        }
        super.onTouchEvent(event)
        return true
    }
}
