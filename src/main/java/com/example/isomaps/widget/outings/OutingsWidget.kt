/*
 * Draws the outings home-screen widget with Glance. provideGlance creates one WidgetDataStore, and
 * inside the content lambda it either shows WidgetPremiumOverlay when isPremiumOrTrial is false or
 * passes getOutingsData to OutingsWidgetContent. That composable draws a title, then either an
 * empty message or a LazyColumn of OutingRow items. Each row is clickable and runs
 * OpenOutingAction with the outing id under WIDGET_OUTING_ID_KEY, and that action turns the id
 * into a deep link.
 */
package com.example.isomaps.widget.outings

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import com.example.isomaps.widget.WidgetPremiumOverlay
import com.example.isomaps.widget.data.WidgetDataStore
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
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
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.example.isomaps.widget.model.WidgetOutingData
import com.isomaps.R
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class OutingsWidget : GlanceAppWidget() { 
    
    override suspend fun provideGlance(context: Context, id: GlanceId) { 
        // The store is created once per provideGlance call. The premium check and the outings read
        // below run inside the composition, so they are evaluated each time the content is
        // composed.
        val dataStore = WidgetDataStore(context)
        
        provideContent { 
            // Users without premium or trial see only the overlay, and the outings data is not
            // read in that branch.
            if (!dataStore.isPremiumOrTrial()) {
                WidgetPremiumOverlay()
            } else {
                OutingsWidgetContent(
                    outings = dataStore.getOutingsData()
                )
            }
        }
    }
}

@Composable
fun OutingsWidgetContent(outings: List<WidgetOutingData>) {
    // Colors are resolved from GlanceTheme rather than fixed values, and are passed down so the
    // title and empty message share them.
    val onBg = GlanceTheme.colors.onBackground
    val bg = GlanceTheme.colors.background

    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .background(bg)
            .padding(12.dp)
    ) {
        Text(
            LocalContext.current.getString(R.string.widget_outings_title),
            style = TextStyle(fontWeight = FontWeight.Bold, fontSize = 14.sp, color = onBg)
        )

        Spacer(GlanceModifier.height(8.dp))

        // An empty list shows a centered message that fills the remaining space, instead of an
        // empty LazyColumn.
        if (outings.isEmpty()) {
            Box(
                modifier = GlanceModifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    LocalContext.current.getString(R.string.widget_outings_empty),
                    style = TextStyle(color = onBg, fontSize = 12.sp)
                )
            }
        } else {
            LazyColumn {
                items(
                    outings,
                    itemId = { it.id.toLong() }
                ) { outing ->
                    OutingRow(outing)
                    // The spacer is inside each item, so the last row is also followed by 6dp of
                    // space.
                    Spacer(GlanceModifier.height(6.dp))
                }
            }
        }
    }
}

@Composable
internal fun OutingRow(outing: WidgetOutingData) {
    val context = LocalContext.current
    val onBg = GlanceTheme.colors.onBackground
    val textSecondary = GlanceTheme.colors.onSurfaceVariant

    // Only the first ten characters are parsed, as an ISO yyyy-MM-dd date, so a value with a time
    // part is cut to its date. The result is formatted as abbreviated weekday, day number and
    // abbreviated month in the default locale. Any parse failure falls back to showing those ten
    // raw characters, and a shorter string is shown whole.
    val dateStr = try {
        val date = LocalDate.parse(outing.date.take(10))
        date.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.getDefault()))
    } catch (e: Exception) {
        outing.date.take(10)
    }

    Column(
        modifier = GlanceModifier
            .fillMaxWidth()
            .clickable(actionRunCallback<OpenOutingAction>(
                actionParametersOf(WIDGET_OUTING_ID_KEY to outing.id)
            ))
            .padding(horizontal = 0.dp, vertical = 4.dp)
    ) {
        Text(
            outing.title,
            style = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Bold, color = onBg),
            maxLines = 1
        )
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                dateStr,
                style = TextStyle(fontSize = 11.sp, color = textSecondary)
            )
            // The community suffix is drawn on the same line as the date, and only when the outing
            // has a community.
            if (outing.communityName != null) {
                Text(
                    " · ${outing.communityName}",
                    style = TextStyle(fontSize = 11.sp, color = textSecondary),
                    maxLines = 1
                )
            }
        }
        // The participants line is left out when the count is zero or negative.
        if (outing.participantsCount > 0) {
            Text(
                "${outing.participantsCount} ${context.getString(R.string.widget_outings_participants)}",
                style = TextStyle(fontSize = 11.sp, color = textSecondary)
            )
        }
    }
}

/** The date line of an outing row (date, then " · community" when there is one), drawn in [scope]. */
@Composable
fun OutingsWidgetRowContent(
    dateStr: String,
    textSecondary: androidx.glance.unit.ColorProvider,
    outing: WidgetOutingData,
    scope: androidx.glance.layout.RowScope,
) {
    // Uses the same size and secondary color as the date line in OutingRow.
    Text(dateStr, style = TextStyle(fontSize = 11.sp, color = textSecondary))
    if (outing.communityName != null) {
        Text(
            " · ${outing.communityName}",
            style = TextStyle(fontSize = 11.sp, color = textSecondary),
            maxLines = 1
        )
    }
}
