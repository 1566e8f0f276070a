/*
 * Renders one tab of a lazy date row. The item index picks a day offset, the offset gives a date,
 * and that date is compared with the shared selectedDate state to pick the highlight. Clicks go
 * through dateTabClick, so selection changes happen there and not in this class. Because
 * selectedDate.value is read during composition, a change to it recomposes the tabs and moves the
 * highlight.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.manager.WeatherLayerManager
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Day tab of the forecast date row; items are day offsets from today.
class DateTabContent(
    private val items: List<Int>,
    private val today: LocalDate,
    private val selectedDate: MutableState<LocalDate?>,
    private val selectedTabBackground: Color,
    private val lightLightGrey: Color,
    private val weatherManager: WeatherLayerManager,
) {
    /**
     * Being an extension on LazyItemScope, this is called from a lazy list's item block; index
     * must be within items, or items[index] throws.
     */
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val i = items[index]
        // Offset 0 is today and 1 is tomorrow; a negative offset would give a past day.
        val date = today.plusDays(i.toLong())
        // "EEE d" yields the short weekday name and the day of the month in the default locale,
        // for example a weekday abbreviation followed by 5.
        val label = date.format(DateTimeFormatter.ofPattern("EEE d", Locale.getDefault()))
        // A null selection equals no date, so then no tab is highlighted.
        val isSelected = selectedDate.value == date
        val tabShape = RoundedCornerShape(8.dp)
        val containerBg = if (isSelected) selectedTabBackground else lightLightGrey

        // Clipping to the rounded shape is what rounds the rectangular background; the border is 0
        // dp, and so not visible, on unselected tabs.
        Box(
            modifier = Modifier
                .clip(tabShape)
                .background(color = containerBg, shape = RectangleShape)
                .border(
                    width = if (isSelected) 1.dp else 0.dp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    shape = RoundedCornerShape(8.dp),
                )
                .clickable(
                    onClick = remember(date, weatherManager) {
                        // dateTabClick runs when the lambda is remembered, not on each click, and
                        // its result becomes onClick; that result is kept until date or
                        // weatherManager changes.
                        dateTabClick(selectedDate, date, weatherManager, 0)
                    },
                )
                .padding(horizontal = 8.dp, vertical = 8.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Long labels stay on one line and end in an ellipsis.
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurface,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
            )
        }
    }
}
