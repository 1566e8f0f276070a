package com.example.isomaps.widget.activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.example.isomaps.widget.model.WidgetActivityData
import com.isomaps.R

/**
 * The activity list widget: one row per period (this week, last 7 days, this month, this year),
 * in the colours of the single-period [ActivityWidgetContent]. A period without stored data
 * shows an ellipsis.
 */
@Composable
fun ActivityListWidgetContent(
    thisWeek: WidgetActivityData?,
    last7Days: WidgetActivityData?,
    thisMonth: WidgetActivityData?,
    thisYear: WidgetActivityData?,
) {
    val context = LocalContext.current
    val textColor = ColorProvider(androidx.compose.ui.graphics.Color.White)
    val mutedColor = ColorProvider(androidx.compose.ui.graphics.Color(0xB4FFFFFF.toInt()))
    val accentColor = ColorProvider(androidx.compose.ui.graphics.Color(0xFF5EE07D.toInt()))
    val rows = listOf(
        context.getString(R.string.widget_period_this_week) to thisWeek,
        context.getString(R.string.widget_period_last_7_days) to last7Days,
        context.getString(R.string.widget_period_this_month) to thisMonth,
        context.getString(R.string.widget_period_this_year) to thisYear,
    )

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(androidx.compose.ui.graphics.Color(0xFF1A4530.toInt())))
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Spacer(GlanceModifier.defaultWeight())
            Image(
                provider = ImageProvider(R.drawable.markerisomaps),
                contentDescription = "Open activities",
                modifier = GlanceModifier
                    .size(20.dp)
                    .clickable(actionRunCallback<OpenActivitiesAction>()),
            )
        }
        rows.forEachIndexed { index, (label, data) ->
            if (index > 0) Spacer(GlanceModifier.height(8.dp))
            if (data == null) {
                Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(label, modifier = GlanceModifier.defaultWeight(), style = TextStyle(color = accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold))
                    Text("\u2026", style = TextStyle(color = textColor, fontSize = 14.sp))
                }
            } else {
                activityRow(
                    label,
                    data,
                    context.getString(R.string.widget_activities_count, data.activityCount),
                    GlanceModifier.fillMaxWidth(),
                    accentColor,
                    textColor,
                    mutedColor,
                    index = index,
                )
            }
        }
    }
}

/**
 * One period of the list: its label and activity count on the left, distance and D+ on the
 * right. [index] is the row's position: rows after the first get a thin divider above them.
 * [type] is the caller's row kind, passed through for its restart lambda; the row looks the same
 * for every kind.
 */
@Composable
fun activityRow(
    title: String,
    data: WidgetActivityData,
    subtitle: String,
    modifier: GlanceModifier,
    accentColor: ColorProvider,
    textColor: ColorProvider,
    mutedColor: ColorProvider,
    type: Int = 0,
    index: Int = 0,
) {
    if (index > 0) {
        Spacer(GlanceModifier.fillMaxWidth().height(1.dp).background(ColorProvider(androidx.compose.ui.graphics.Color(0x33FFFFFF))))
    }
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Column(modifier = GlanceModifier.defaultWeight()) {
            Text(title, maxLines = 1, style = TextStyle(color = accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold))
            Text(subtitle, maxLines = 1, style = TextStyle(color = mutedColor, fontSize = 11.sp))
        }
        Column(horizontalAlignment = Alignment.End) {
            // Same formats as the single-period widget: one decimal for km, truncated metres.
            Text("%.1f km".format(data.totalDistanceKm), style = TextStyle(color = textColor, fontSize = 16.sp, fontWeight = FontWeight.Bold))
            Text("D+ ${data.totalElevationGain.toInt()} m", style = TextStyle(color = mutedColor, fontSize = 11.sp))
        }
    }
}
