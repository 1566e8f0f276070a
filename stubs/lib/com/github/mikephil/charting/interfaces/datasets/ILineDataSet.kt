// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry

/** What the chart reads from a line series. */
interface ILineDataSet {
    val entries: List<Entry>
    val label: String
    val color: Int
    val lineWidth: Float
    val axisDependency: YAxis.AxisDependency
    val isHighlightEnabled: Boolean
}
