// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

/** One point of a series. Equality is identity, so callers can find an entry with indexOf. */
open class Entry(var x: Float, var y: Float)

class LineDataSet(entries: List<Entry>, override val label: String) : ILineDataSet {
    enum class Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    /** Kept sorted by x, as the chart draws and searches them in that order. */
    override val entries: List<Entry> = entries.sortedBy { it.x }
    override var color: Int = Color.rgb(140, 234, 255)
    override var lineWidth: Float = 1f
    override var axisDependency: YAxis.AxisDependency = YAxis.AxisDependency.LEFT
    override var isHighlightEnabled: Boolean = true
    var mode: Mode = Mode.LINEAR
    var fillColor: Int = Color.rgb(140, 234, 255)
    var fillAlpha: Int = 85
    var highLightColor: Int = Color.rgb(255, 187, 115)
    var drawFilled = false; private set
    var drawCircles = true; private set
    var drawValues = true; private set
    var highlightLineWidth = 0.5f; private set
    var drawVerticalHighlight = true; private set
    var drawHorizontalHighlight = true; private set
    /** Dash and gap lengths (dp) and phase of a dashed line; null draws a solid line. */
    var dash: FloatArray? = null; private set

    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) { dash = floatArrayOf(lineLength, spaceLength, phase) }
    fun setDrawFilled(enabled: Boolean) { drawFilled = enabled }
    fun setDrawCircles(enabled: Boolean) { drawCircles = enabled }
    fun setDrawValues(enabled: Boolean) { drawValues = enabled }
    fun setHighlightLineWidth(width: Float) { highlightLineWidth = width }
    fun setDrawVerticalHighlightIndicator(enabled: Boolean) { drawVerticalHighlight = enabled }
    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) { drawHorizontalHighlight = enabled }
}

class LineData(sets: List<ILineDataSet>) {
    constructor(vararg sets: ILineDataSet) : this(sets.toList())
    val dataSets: List<ILineDataSet> = sets.toList()
}
