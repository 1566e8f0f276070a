// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.listener

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight

interface OnChartValueSelectedListener {
    fun onValueSelected(e: Entry?, h: Highlight?)
    fun onNothingSelected()
}
