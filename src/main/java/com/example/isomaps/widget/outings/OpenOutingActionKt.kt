/*
 * Declares the shared action key that carries an outing's Int id from widget rows to
 * OpenOutingAction.
 */
@file:JvmName("OpenOutingActionKt")

package com.example.isomaps.widget.outings

import androidx.glance.action.ActionParameters

val WIDGET_OUTING_ID_KEY = ActionParameters.Key<Int>("widget_outing_id")
