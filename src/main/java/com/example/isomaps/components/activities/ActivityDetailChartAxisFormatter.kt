package com.example.isomaps.components.activities

import com.github.mikephil.charting.formatter.ValueFormatter
import java.util.Locale

/**
 * Labels of the chart's distance axis (x = distance in km): whole kilometres without decimals,
 * otherwise one decimal; with [miles] the value is shown converted to miles.
 */
internal class ActivityDetailChartAxisFormatter(private val miles: Boolean) : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val v = if (miles) value * 0.621371f else value
        return if (v == v.toLong().toFloat()) v.toLong().toString() else String.format(Locale.getDefault(), "%.1f", v)
    }
}
