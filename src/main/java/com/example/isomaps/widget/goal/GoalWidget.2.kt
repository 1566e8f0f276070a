/*
 * Renders a home-screen widget from a nullable WidgetGoalData that Glance loads through
 * WidgetGoalStateDefinition. Each time the widget is composed, Content reads that stored state and
 * hands it, possibly null, to GoalWidgetContent, which draws it.
 */
package com.example.isomaps.widget.goal

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.background
import androidx.glance.currentState
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.state.GlanceStateDefinition
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.example.isomaps.widget.activity.OpenActivitiesAction
import com.example.isomaps.widget.model.WidgetGoalData
import com.isomaps.R

/**
 * Compact widget showing the current month's goal progress (km completed vs target).
 */
class GoalWidget : GlanceAppWidget() {

    /**
     * The declared type, WidgetGoalData?, has to match the type argument passed to currentState in
     * Content. Being nullable, it lets "no data stored yet" reach the UI as null.
     */
    override val stateDefinition: GlanceStateDefinition<WidgetGoalData?> =
        WidgetGoalStateDefinition

    @Composable
    override fun Content() {
        // Reads the value that stateDefinition holds for this widget instance.
        val data = currentState<WidgetGoalData?>()
        // Null is passed on unchanged, so GoalWidgetContent has to cope with missing data.
        GoalWidgetContent(data)
    }
}
