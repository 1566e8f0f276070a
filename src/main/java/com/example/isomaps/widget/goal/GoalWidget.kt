/*
 * Renders a Glance home-screen widget showing progress toward a monthly distance goal.
 * provideGlance creates a WidgetDataStore and shows either the premium overlay or
 * GoalWidgetContent, depending on whether the store reports premium or trial access.
 * GoalWidgetContent draws a header row with the title, the month and a tappable icon, then pushes
 * the body to the bottom of the widget. With no goal data, the body is a placeholder ellipsis.
 * With data, it shows the distance, the remaining kilometres and a progress bar with a percentage.
 * GoalWidgetRowContent draws the same distance texts for a caller that provides the surrounding
 * Row.
 */
package com.example.isomaps.widget.goal
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.LinearProgressIndicator
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.provideContent
import androidx.glance.background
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.activity.OpenActivitiesAction
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.model.WidgetGoalData
import com.isomaps.R


class GoalWidget : GlanceAppWidget() {
    /**
     * The store is created once per provideGlance call, but the access check and getGoalData are
     * read inside the provideContent lambda, so they are evaluated while composing rather than
     * before it.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val ds = WidgetDataStore(context)
        provideContent {
            if (!ds.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
            } else {
                GoalWidgetContent(ds.getGoalData())
            }
        }
    }
}

@Composable
fun GoalWidgetContent(data: WidgetGoalData?) {
    // The context supplies the localized title and the "remaining" label.
    val ctx = LocalContext.current

    val textPrimary = ColorProvider(Color.White)
    // These are ARGB values, so the leading byte is opacity. 0x99 is 153/255, about 60% white;
    // 0x66 is about 40% and 0x1A about 10%.
    val textSecondary = ColorProvider(Color(0x99FFFFFF))
    val textMuted = ColorProvider(Color(0x66FFFFFF))
    val progressHighlight = ColorProvider(Color(0xFF34C759))
    val progressTrack = ColorProvider(Color(0x1AFFFFFF))
    val backgroundColor = ColorProvider(Color(0xFF0A3A1C))

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(backgroundColor)
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // defaultWeight lets the title take all leftover width, which pushes the month name
            // and the icon to the right edge; maxLines keeps the header to one line.
            Text(
                text = ctx.getString(R.string.widget_goal_title),
                modifier = GlanceModifier.defaultWeight(),
                style = TextStyle(
                    color = textSecondary,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium
                ),
                maxLines = 1
            )
            // The month name and its 6dp gap are only drawn when data exists, so the icon sits
            // directly after the title while data is null.
            if (data != null) {
                Text(
                    text = data.monthName,
                    style = TextStyle(
                        color = textMuted,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Medium
                    ),
                    maxLines = 1
                )
                Spacer(GlanceModifier.width(6.dp))
            }
            // Tapping the icon runs OpenActivitiesAction with an empty parameter set.
            Image(
                provider = ImageProvider(R.drawable.markerisomaps),
                contentDescription = "Open activities",
                modifier = GlanceModifier
                    .size(20.dp)
                    .clickable(actionRunCallback<OpenActivitiesAction>(actionParametersOf()))
            )
        }

        // This weighted spacer absorbs the remaining vertical space, so the placeholder or the
        // goal figures sit at the bottom while the header stays at the top.
        Spacer(GlanceModifier.defaultWeight())

        if (data == null) {
            // Placeholder while no goal data is available yet.
            Box(
                modifier = GlanceModifier.fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "\u2026",
                    style = TextStyle(color = textPrimary, fontSize = 14.sp)
                )
            }
        } else {
            Row(
                verticalAlignment = Alignment.Bottom
            ) {
                // toInt truncates toward zero rather than rounding, so 42.9 km is shown as "42".
                // The goal and remaining values below are truncated the same way.
                Text(
                    text = data.currentKm.toInt().toString(),
                    style = TextStyle(
                        color = textPrimary,
                        fontSize = 30.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                Spacer(GlanceModifier.width(3.dp))
                Text(
                    text = "/ ${data.goalKm.toInt()} km",
                    style = TextStyle(
                        color = textSecondary,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium
                    )
                )
            }

            Spacer(GlanceModifier.height(2.dp))

            // The remaining number is followed by "km" and then the localized label, so the
            // label's wording has to read correctly after the number.
            val remaining = data.remainingKm.toInt()
            val remainingLabel = ctx.getString(R.string.widget_goal_remaining)
            Text(
                text = "$remaining km $remainingLabel",
                style = TextStyle(
                    color = textMuted,
                    fontSize = 11.sp
                ),
                maxLines = 1
            )

            Spacer(GlanceModifier.height(8.dp))

            // Progress bar row with a compact percentage readout.
            Row(
                modifier = GlanceModifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The bar's fill is clamped to 0..1, so a progress of 1.25 fills the bar
                // completely and a negative value shows an empty track.
                val progress = data.progress.coerceIn(0.0, 1.0).toFloat()
                LinearProgressIndicator(
                    progress = progress,
                    modifier = GlanceModifier.defaultWeight().height(6.dp),
                    color = progressHighlight,
                    backgroundColor = progressTrack
                )
                Spacer(GlanceModifier.width(8.dp))
                // The percentage uses the unclamped progress and truncates it, so 1.25 shows
                // "125%" next to a full bar and 0.999 shows "99%".
                val percentLabel = "${(data.progress * 100).toInt()}%"
                Text(
                    text = percentLabel,
                    style = TextStyle(
                        color = progressHighlight,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }
        }
    }
}

/** The distance row of the goal widget: the month's kilometres over the goal, drawn in [scope]. */
@Composable
fun GoalWidgetRowContent(
    data: WidgetGoalData,
    textPrimary: ColorProvider,
    textSecondary: ColorProvider,
    scope: androidx.glance.layout.RowScope,
) {
    // Uses the same sizes, weights and 3dp gap as the distance row in GoalWidgetContent. The
    // caller must place this inside a Row for the two texts to sit side by side.
    Text(
        text = data.currentKm.toInt().toString(),
        style = TextStyle(color = textPrimary, fontSize = 30.sp, fontWeight = FontWeight.Bold)
    )
    Spacer(GlanceModifier.width(3.dp))
    Text(
        text = "/ ${data.goalKm.toInt()} km",
        style = TextStyle(color = textSecondary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
    )
}
