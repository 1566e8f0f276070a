// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here:
// only the classes and members the app calls, written from its callers.
package com.github.mikephil.charting.highlight

/** The selected point: its values and the index of its data set. */
class Highlight(val x: Float, val y: Float, val dataSetIndex: Int)
