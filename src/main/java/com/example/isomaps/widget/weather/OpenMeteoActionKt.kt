/*
 * Float parameter keys that carry the tapped location's latitude and longitude into
 * OpenMeteoAction.
 */
@file:JvmName("OpenMeteoActionKt")

package com.example.isomaps.widget.weather

import androidx.glance.action.ActionParameters

val WIDGET_LAT_KEY = ActionParameters.Key<Float>("widget_lat")

val WIDGET_LON_KEY = ActionParameters.Key<Float>("widget_lon")
