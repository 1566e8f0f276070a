/*
 * Draws the activity widget as a dark green card. The card has a header with the period name and a
 * tappable icon, then the total distance in km, the elevation gain, and a footer with the activity
 * count and optional weather. ActivityWidgetContent resolves the colours and the localized period
 * label, then hands everything to a body composable. While data is null, the body shows only a
 * centred ellipsis. The helpers are extensions on RowScope or ColumnScope so they can use
 * defaultWeight. ActivityWidgetRowContent lets callers that hold a RowScope reuse the footer row.
 */
package com.example.isomaps.widget.activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.LocalContext
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.glance.background
import com.example.isomaps.widget.model.WidgetActivityData
import com.isomaps.R

@Composable
fun ActivityWidgetContent(data: WidgetActivityData?, period: String = "this_week") {
    val context         = LocalContext.current
    val textColor       = ColorProvider(androidx.compose.ui.graphics.Color.White)
    // Same white as textColor but with alpha 0xB4 (180 of 255, about 71% opaque), used for
    // secondary footer text.
    val mutedColor      = ColorProvider(androidx.compose.ui.graphics.Color(0xB4FFFFFF.toInt()))
    val accentColor     = ColorProvider(androidx.compose.ui.graphics.Color(0xFF5EE07D.toInt()))
    // Only the four known period keys are localized. Any other value is shown as raw text, so an
    // unknown key such as "last_30_days" would appear verbatim.
    val periodLabel     = when (period) {
        "this_week"  -> context.getString(R.string.widget_period_this_week)
        "last_7_days"-> context.getString(R.string.widget_period_last_7_days)
        "this_month" -> context.getString(R.string.widget_period_this_month)
        "this_year"  -> context.getString(R.string.widget_period_this_year)
        else         -> period
    }

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(androidx.compose.ui.graphics.Color(0xFF1A4530.toInt())))
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ActivityWidgetContentBody(data, textColor, mutedColor, periodLabel, context, accentColor)
    }
}

@Composable
private fun ColumnScope.ActivityWidgetContentBody(
    data: WidgetActivityData?,
    textColor: ColorProvider,
    mutedColor: ColorProvider,
    periodLabel: String,
    context: android.content.Context,
    accentColor: ColorProvider
) {
    // With no data, two equal weighted spacers split the free height, which keeps the ellipsis
    // vertically centred.
    if (data == null) {
        Spacer(GlanceModifier.defaultWeight())
        Box(modifier = GlanceModifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
            Ellipsis(textColor)
        }
        Spacer(GlanceModifier.defaultWeight())
    } else {
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // PeriodRow needs RowScope for its weighted column, so it is called inside this
            // full-width Row.
            PeriodRow(periodLabel, accentColor)
        }

        // This spacer and the one before the elevation line share the leftover height equally,
        // spreading the header, distance and elevation blocks down the card.
        Spacer(GlanceModifier.defaultWeight())

        // Distance row
        Row(verticalAlignment = Alignment.Bottom) {
            DistanceRow(data, textColor)
        }

        Spacer(GlanceModifier.defaultWeight())
        // toInt truncates toward zero, so a gain of 1234.9 is shown as "D+ 1234 m".
        Text("D+ ${data.totalElevationGain.toInt()} m", style = TextStyle(color = accentColor, fontSize = 14.sp, fontWeight = FontWeight.Medium))
        Spacer(modifier = GlanceModifier.height(4.dp))

        // Activity count + weather
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            CountRow(context, data, mutedColor)
        }
    }
}

@Composable
private fun Ellipsis(textColor: ColorProvider) {
    Text(
        "\u2026",
        style = TextStyle(color = textColor, fontSize = 14.sp),
    )
}

@Composable
private fun androidx.glance.layout.RowScope.PeriodRow(periodLabel: String, textColor: ColorProvider) {
    // The weighted column takes all the width the 20dp icon leaves, which pins the label left and
    // the icon to the right edge.
    Column(
        modifier = GlanceModifier.defaultWeight(),
    ) {
        PeriodLabel(periodLabel, textColor)
    }
    Image(
        provider            = ImageProvider(R.drawable.markerisomaps),
        contentDescription  = "Open activities",
        modifier            = GlanceModifier
            .size(20.dp)
            .clickable(actionRunCallback<OpenActivitiesAction>()),
    )
}

@Composable
private fun ColumnScope.PeriodLabel(periodLabel: String, textColor: ColorProvider) {
    Text(
        text     = periodLabel,
        maxLines = 1,
        style    = TextStyle(color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold),
    )
    // This fixed gap sits inside the header column, below the label, before the weighted spacer
    // that follows in the body.
    Spacer(modifier = GlanceModifier.height(13.dp))
}

@Composable
private fun androidx.glance.layout.RowScope.DistanceRow(data: WidgetActivityData, textColor: ColorProvider) {
    Text(
        "%.1f".format(data.totalDistanceKm),
        style = TextStyle(
            color      = textColor,
            fontSize   = 48.sp,
            fontWeight = FontWeight.Bold,
        ),
    )
    Spacer(modifier = GlanceModifier.width(4.dp))
    Text("km", style = TextStyle(color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold))
}

@Composable
private fun androidx.glance.layout.RowScope.CountRow(
    context: android.content.Context,
    data: WidgetActivityData,
    mutedColor: ColorProvider
) {
    // The weighted count text fills the row, pushing any weather text to the right edge.
    Text(
        text     = context.getString(R.string.widget_activities_count, data.activityCount),
        modifier = GlanceModifier.defaultWeight(),
        style    = TextStyle(color = mutedColor, fontSize = 12.sp),
    )
    val emoji = data.lastWeatherEmoji
    val minC  = data.lastWeatherMinC
    val maxC  = data.lastWeatherMaxC
    // The weather is drawn only when all three fields are non-null. For example, minC 3 and maxC
    // 11 give "<emoji> 3°/11°". If any field is missing, the count text takes the whole row.
    if (emoji != null && minC != null && maxC != null) {
        Text(
            text  = "$emoji $minC°/$maxC°",
            style = TextStyle(color = mutedColor, fontSize = 12.sp),
        )
    }
}

/** The bottom row of the activity widget (activity count and last weather), drawn in [scope]. */
@Composable
fun ActivityWidgetRowContent(
    context: android.content.Context,
    data: WidgetActivityData,
    mutedColor: ColorProvider,
    scope: androidx.glance.layout.RowScope,
) = with(scope) { CountRow(context, data, mutedColor) }
