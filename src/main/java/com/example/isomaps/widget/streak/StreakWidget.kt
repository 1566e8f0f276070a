/*
 * Renders a home-screen widget that shows the user's streak in weeks. StreakWidget creates a
 * WidgetDataStore and, inside provideContent, shows WidgetPremiumOverlay unless isPremiumOrTrial
 * returns true. Otherwise it passes getStreakData to StreakWidgetContent. StreakWidgetContent
 * draws a brown panel with a title row and a tappable icon at the top, and the streak count with
 * its unit pinned to the bottom. It shows an ellipsis when no data is available.
 */
package com.example.isomaps.widget.streak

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
import com.example.isomaps.widget.model.WidgetStreakData
import com.isomaps.R

class StreakWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val dataStore = WidgetDataStore(context)
        provideContent {
            // The premium check comes first, so users without premium or trial never see streak
            // data, even when it is present.
            if (!dataStore.isPremiumOrTrial()) WidgetPremiumOverlay()
            else StreakWidgetContent(dataStore.getStreakData())
        }
    }
}

@Composable
internal fun StreakWidgetContent(data: WidgetStreakData?) {
    val context = LocalContext.current

    val white      = ColorProvider(Color.White)
    // 0x99 alpha makes the labels semi-transparent white, dimmer than the main number.
    val labelColor = ColorProvider(Color(0x99FFFFFF))
    // Accent color, currently unused.
    val orange     = ColorProvider(Color(0xFFFF9500))

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(ColorProvider(Color(0xFF4A2A0D)))
            .padding(14.dp),
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = GlanceModifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = context.getString(R.string.widget_streak_title),
                style = TextStyle(color = labelColor, fontSize = 11.sp, fontWeight = FontWeight.Medium),
                maxLines = 1,
                modifier = GlanceModifier.defaultWeight()
            )
            Image(
                provider = ImageProvider(R.drawable.markerisomaps),
                contentDescription = "Open activities",
                modifier = GlanceModifier.size(20.dp)
                    .clickable(actionRunCallback<OpenActivitiesAction>(actionParametersOf()))
            )
        }

        // This weighted spacer absorbs the free vertical space, so the streak row sits at the
        // bottom of the widget and the title row stays at the top.
        Spacer(GlanceModifier.defaultWeight())

        // A null value means no streak data could be read, so a neutral placeholder is shown
        // instead of a zero.
        if (data == null) {
            Box(GlanceModifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text("…", style = TextStyle(fontSize = 14.sp, color = white))
            }
        } else {
            // Bottom alignment keeps the small unit label on the same baseline area as the large
            // 48sp number.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(data.streakWeeks.toString(), style = TextStyle(fontSize = 48.sp, fontWeight = FontWeight.Bold, color = white))
                Spacer(GlanceModifier.width(6.dp))
                // Only counts above 1 take the plural string. For example, 2 gives "weeks", while
                // 1 and 0 both give the singular.
                Text(
                    if (data.streakWeeks > 1) context.getString(R.string.widget_streak_weeks) else context.getString(R.string.widget_streak_week),
                    style = TextStyle(fontSize = 14.sp, color = labelColor, fontWeight = FontWeight.Medium)
                )
            }
        }
    }
}
