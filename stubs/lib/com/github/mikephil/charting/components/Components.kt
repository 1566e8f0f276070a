// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled: Boolean = true
    var textColor: Int = Color.BLACK
    var textSize: Float = 10f
}

class Description : ComponentBase() { var text: String = "" }

class Legend : ComponentBase()

open class AxisBase : ComponentBase() {
    var gridColor: Int = Color.GRAY
    var valueFormatter: ValueFormatter = ValueFormatter()
    internal var drawGridLines = true
    /** Fixed bounds; NaN means the bound follows the data. */
    var axisMinimum: Float = Float.NaN
    var axisMaximum: Float = Float.NaN
    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun resetAxisMinimum() { axisMinimum = Float.NaN }
    fun resetAxisMaximum() { axisMaximum = Float.NaN }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }
    var position: XAxisPosition = XAxisPosition.TOP
}

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
