/*
 * Renders a full-screen month calendar that marks each day with completed activities and planned
 * community outings, and lists the entries for a tapped day. CalendarFullScreen holds the
 * displayed month and the selected date as remembered state. It reads hikes and outings from the
 * view model's UI state and passes them down to the header, the weekday row and the grid. A tap in
 * the grid toggles the selection, and the selection decides whether DayDetail appears. DayDetail
 * builds its rows through DetailRow and timeLabel, and every marker colour comes from the three
 * top-level colours.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsBottomHeight
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.FaIcon
import com.example.isomaps.viewmodel.DashboardViewModel
import com.example.isomaps.viewmodel.HikeSlim
import com.isomaps.R
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** Calendrier plein écran : une pastille par jour pour les sorties faites et les sorties planifiées. */

val CalDone = Color(0xFFEC672E)
/**
 * Planned outings use this colour for their markers, legend entry and detail bars. The month
 * arrows and the link back to the current month also use it.
 */
val CalPlanned = Color(0xFF649696)
/**
 * Used only for the small inner dot of a day with two or more hikes and fewer than two outings.
 * The legend has no entry for it.
 */
val CalDoneMany = Color(0xFFE53935)

/**
 * Takes no calendar data as parameters. It derives the per-day hike counts and the outings map
 * from the view model, and reports taps on hikes by integer id and taps on outings as whole
 * objects.
 */
@Composable
fun CalendarFullScreen(
    model: DashboardViewModel,
    onHikeClick: (Int) -> Unit,
    onOutingClick: (CommunityOuting) -> Unit,
    onClose: () -> Unit,
) {
    // Collecting the state flow makes the whole screen recompose each time uiState emits, so the
    // counts and the outings map follow the latest data.
    val st by model.uiState.collectAsState()
    val locale = Locale.getDefault()

    // Both values use plain remember, so they survive recomposition but reset to the current month
    // and no selection when the screen leaves composition.
    var currentMonth by remember { mutableStateOf(YearMonth.now()) }
    var selected by remember { mutableStateOf<LocalDate?>(null) }
    // The Unit key makes this run once, when the screen first enters composition, and not on later
    // recompositions.
    LaunchedEffect(Unit) { model.refreshWeekendWidgetCard() }

    // The counts map is rebuilt only when st.allHikes changes. The grid looks it up by LocalDate,
    // and a missing date counts as zero.
    val activityByDay = remember(st.allHikes) { model.activityDateCounts() }
    // Read fresh on each recomposition. The grid uses only its list sizes, while DayDetail uses
    // the lists themselves.
    val outingsByDay = st.plannedOutingsByDay

    // The status-bar padding is applied after verticalScroll, so it belongs to the scrolled
    // content and moves away as the user scrolls.
    Column(
        Modifier
            .fillMaxSize()
            .background(Tokens.Colors.paper)
            .verticalScroll(rememberScrollState())
            .windowInsetsPadding(WindowInsets.statusBars)
            .padding(horizontal = 16.dp)
            .padding(top = 12.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        CalendarHeader(onClose)

        MonthHeader(
            month = currentMonth,
            locale = locale,
            onPrev = { currentMonth = currentMonth.minusMonths(1) },
            onNext = { currentMonth = currentMonth.plusMonths(1) },
            onToday = { currentMonth = YearMonth.now() },
        )

        WeekdayHeader(locale)
        MonthGrid(
            month = currentMonth,
            activityCounts = activityByDay,
            outingsByDay = outingsByDay,
            selectedDate = selected,
            onDateClick = { d -> selected = if (selected == d) null else d },
        )
        CalendarLegend()

        // The detail section exists only while a date is selected, and it is rebuilt from current
        // state on each recomposition.
        selected?.let { date ->
            val daySorties = st.allHikes.filter { h ->
                runCatching { LocalDate.parse(h.date?.take(10) ?: "") }.getOrNull() == date
            }
            val dayPlanned = outingsByDay[date].orEmpty()
            DayDetail(
                date = date,
                locale = locale,
                hikes = daySorties,
                plannedOutings = dayPlanned,
                onHikeClick = onHikeClick,
                onOutingClick = onOutingClick,
                onDismiss = { selected = null },
            )
        }

        Spacer(Modifier.height(24.dp))
        // Sized to the navigation-bar inset, so the end of the scrolled content can rise above the
        // system bar.
        Spacer(Modifier.windowInsetsBottomHeight(WindowInsets.navigationBars))
    }
}

/**
 * The title takes all spare width through weight(1f), which pushes the 34dp round button to the
 * end of the row. That button calls onClose.
 */
@Composable
fun CalendarHeader(onClose: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            stringResource(R.string.calendar_screen_title),
            color = Tokens.Colors.ink,
            fontSize = Tokens.Typo.greeting,
            fontWeight = Tokens.Typo.greetingWeight,
            modifier = Modifier.weight(1f),
        )
        Box(
            Modifier
                .size(34.dp)
                .clip(CircleShape)
                .background(Tokens.Colors.card)
                .clickable(onClick = onClose),
            contentAlignment = Alignment.Center,
        ) { FaIcon("\uf00d", size = 16f, color = Tokens.Colors.muted) }
    }
}

@Composable
fun CalendarLegend() {
    Row(horizontalArrangement = Arrangement.spacedBy(14.dp), verticalAlignment = Alignment.Top) {
        LegendItem(CalDone, stringResource(R.string.calendar_legend_done))
        LegendItem(CalPlanned, stringResource(R.string.calendar_legend_planned))
    }
}

@Composable
fun LegendItem(color: Color, label: String) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(Modifier.size(8.dp).background(color, CircleShape))
        Text(label, color = Tokens.Colors.muted, fontSize = Tokens.Typo.chip)
    }
}

/**
 * Only renders the month and reports taps. The caller owns the month state and decides what each
 * callback does.
 */
@Composable
fun MonthHeader(
    month: YearMonth,
    locale: Locale,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onToday: () -> Unit,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        MonthArrow("\uf053", onPrev)
        Column(
            Modifier.weight(1f),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The pattern follows the given locale. Some locales write month names in lowercase,
            // so the first character is uppercased.
            Text(
                month.format(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", locale))
                    .replaceFirstChar { it.uppercase(locale) },
                color = Tokens.Colors.ink,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
            )
            // YearMonth.now() is read on every recomposition. The link back to the current month
            // appears only while another month is on screen.
            if (month != YearMonth.now()) {
                Text(
                    stringResource(R.string.calendar_screen_today),
                    color = CalPlanned,
                    fontSize = Tokens.Typo.chip,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.clickable(onClick = onToday),
                )
            }
        }
        MonthArrow("\uf054", onNext)
    }
}

/**
 * Gives each arrow a 40 by 36 dp tap target around a 15-size icon.
 */
@Composable
fun MonthArrow(icon: String, onClick: () -> Unit) {
    Box(
        Modifier
            .size(width = 40.dp, height = 36.dp)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) { FaIcon(icon, size = 15f, color = CalPlanned) }
}

@Composable
fun WeekdayHeader(locale: Locale) {
    val days = remember(locale) {
        // DayOfWeek.entries runs from MONDAY to SUNDAY, which matches the Monday-first columns of
        // MonthGrid. Each narrow name is cut to one uppercase letter.
        DayOfWeek.entries.map { it.getDisplayName(TextStyle.NARROW, locale).take(1).uppercase(locale) }
    }
    Row(Modifier.fillMaxWidth()) {
        days.forEach { d ->
            Text(
                d,
                color = Tokens.Colors.muted,
                fontSize = Tokens.Typo.chip,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

@Composable
fun MonthGrid(
    month: YearMonth,
    activityCounts: Map<LocalDate, Int>,
    outingsByDay: Map<LocalDate, List<CommunityOuting>>,
    selectedDate: LocalDate?,
    onDateClick: (LocalDate) -> Unit,
) {
    // Remembered without a key, so the highlighted day is fixed when the grid enters composition.
    val today = remember { LocalDate.now() }
    val numDays = month.lengthOfMonth()
    // Weeks start on Monday: number of empty cells before the 1st
    val offset = month.atDay(1).dayOfWeek.value - 1
    // This rounds (offset + numDays) / 7 up to whole weeks. For a 31-day month starting on Sunday,
    // offset is 6 and rows = (6 + 31 + 6) / 7 = 6. For a 28-day month starting on Monday, rows =
    // (0 + 28 + 6) / 7 = 4.
    val rows = (offset + numDays + 6) / 7

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        for (row in 0 until rows) {
            Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
                for (col in 0 until 7) {
                    // Maps a cell to a day of the month. With offset 6, row 0 col 0 gives -5, a
                    // blank cell, and row 0 col 6 gives 1.
                    val dayNum = row * 7 + col - offset + 1
                    if (dayNum < 1 || dayNum > numDays) {
                        // Blank cells get the same weight and 46dp height as DayCell, so the
                        // columns stay aligned and every row keeps the same height.
                        Box(Modifier.weight(1f).height(46.dp))
                        continue
                    }
                    val date = month.atDay(dayNum)
                    DayCell(
                        date = date,
                        hikeCount = activityCounts[date] ?: 0,
                        outingCount = outingsByDay[date]?.size ?: 0,
                        isToday = date == today,
                        isSelected = date == selectedDate,
                        modifier = Modifier.weight(1f),
                        onClick = { onDateClick(date) },
                    )
                }
            }
        }
    }
}

/**
 * Draws the day number in a 26dp circle and, below it, an 8dp marker slot that is always reserved.
 * Cells with and without markers therefore keep the same layout.
 */
@Composable
fun DayCell(
    date: LocalDate,
    hikeCount: Int,
    outingCount: Int,
    isToday: Boolean,
    isSelected: Boolean,
    modifier: Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .height(46.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val subtle = CalPlanned.copy(alpha = 0.18f)
        Box(
            Modifier
                .size(26.dp)
                .background(
                    when {
                        // The today fill is checked before the selection. When today is selected
                        // it keeps the CalDone fill and white bold text.
                        isToday -> CalDone
                        isSelected -> subtle
                        else -> Color.Transparent
                    },
                    CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                "${date.dayOfMonth}",
                color = if (isToday) Color.White else Tokens.Colors.ink,
                fontSize = 14.sp,
                fontWeight = if (isToday) FontWeight.Bold else FontWeight.Normal,
            )
        }
        Spacer(Modifier.height(4.dp))

        Box(
            Modifier.height(8.dp),
            contentAlignment = Alignment.Center,
        ) {
            // Outings take precedence, so a day with both hikes and outings shows only the planned
            // colour in its main dot.
            val mainColor = when {
                outingCount > 0 -> CalPlanned
                hikeCount > 0 -> CalDone
                else -> Color.Transparent
            }
            Box(Modifier.size(8.dp).background(mainColor, CircleShape))
            // A paper-coloured 5.6dp disc cuts a ring into the 8dp dot, and a 4dp dot sits inside
            // it. For 3 hikes and 1 outing, the main dot is CalPlanned and the inner dot is
            // CalDoneMany, because outingCount is below 2.
            if (outingCount >= 2 || hikeCount >= 2) {
                Box(
                    Modifier
                        .size(5.6.dp)
                        .background(Tokens.Colors.paper, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    val dotColor = when {
                        outingCount >= 2 -> CalPlanned.copy(alpha = 0.45f)
                        else -> CalDoneMany
                    }
                    Box(Modifier.size(4.dp).background(dotColor, CircleShape))
                }
            }
        }
    }
}

/**
 * The caller has already filtered both lists to the given date. All hike rows come first, then all
 * planned rows, each in the order of its list.
 */
@Composable
fun DayDetail(
    date: LocalDate,
    locale: Locale,
    hikes: List<HikeSlim>,
    plannedOutings: List<CommunityOuting>,
    onHikeClick: (Int) -> Unit,
    onOutingClick: (CommunityOuting) -> Unit,
    onDismiss: () -> Unit,
) {
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        HorizontalDivider(color = Tokens.Colors.line)

        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                date.format(java.time.format.DateTimeFormatter.ofPattern("EEEE d MMMM", locale))
                    .replaceFirstChar { it.uppercase(locale) },
                color = Tokens.Colors.ink,
                fontSize = 19.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.weight(1f),
            )
            Box(
                Modifier
                    .size(28.dp)
                    .clickable(onClick = onDismiss),
                contentAlignment = Alignment.Center,
            ) { FaIcon("\uf00d", size = 13f, color = Tokens.Colors.muted) }
        }

        // Shown only when both lists are empty. If either list has an entry, the rows replace this
        // message.
        if (hikes.isEmpty() && plannedOutings.isEmpty()) {
            Text(
                stringResource(R.string.calendar_day_empty),
                color = Tokens.Colors.muted,
                fontSize = Tokens.Typo.caption,
            )
        }

        // Distance is divided by 1000 and always shown, so 12345 becomes 12.3 km, with the
        // separator of the default locale. Elevation is truncated, so 452.7 shows as 452 m D+, and
        // it is left out when not above zero. A null id leaves the row without a click handler or
        // a chevron.
        hikes.forEach { h ->
            DetailRow(
                color = CalDone,
                time = timeLabel(h.date, locale),
                title = h.name.orEmpty(),
                detail = listOf(String.format(Locale.getDefault(), "%.1f km", h.distance / 1000.0))
                    .plus(if (h.elevationGain > 0) "${h.elevationGain.toInt()} m D+" else null)
                    .filterNotNull()
                    .joinToString(" · "),
                onClick = h.id?.toInt()?.let { id -> { onHikeClick(id) } },
            )
        }
        // Outing rows list elevation before distance. The distance string is parsed, and a value
        // that is unparsable or not above zero is dropped. With both dropped the detail is empty
        // and DetailRow hides its second line. Every outing row is clickable.
        plannedOutings.forEach { o ->
            DetailRow(
                color = CalPlanned,
                time = timeLabel(o.date, locale),
                title = o.title.orEmpty(),
                detail = buildList {
                    o.elevation_gain?.toInt()?.takeIf { it > 0 }?.let { add("$it m D+") }
                    o.distance?.toDoubleOrNull()?.takeIf { it > 0 }?.let { add(String.format(Locale.getDefault(), "%.1f km", it / 1000.0)) }
                }.joinToString(" · "),
                onClick = { onOutingClick(o) },
            )
        }
    }
}

/**
 * IntrinsicSize.Min gives the row the height of its tallest child, so the 3dp bar with
 * fillMaxHeight stretches to match the title and detail column.
 */
@Composable
fun DetailRow(time: String, title: String, detail: String, color: Color, onClick: (() -> Unit)?) {
    Row(
        Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .height(IntrinsicSize.Min)
            .padding(vertical = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Text(
            time,
            color = Tokens.Colors.muted,
            fontSize = Tokens.Typo.body,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.width(52.dp),
        )
        Box(
            Modifier
                .width(3.dp)
                .fillMaxHeight()
                .background(color, RoundedCornerShape(2.dp)),
        )
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Text(title, color = Tokens.Colors.ink, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            if (detail.isNotEmpty()) {
                Text(detail, color = Tokens.Colors.muted, fontSize = Tokens.Typo.body, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
        // The trailing chevron appears exactly when the row is clickable, so it tells the user
        // which rows respond to a tap.
        if (onClick != null) {
            FaIcon("\uf054", size = 10f, color = Tokens.Colors.muted.copy(alpha = 0.45f), modifier = Modifier.padding(top = 4.dp))
        }
    }
}

/** Localized short time label from an ISO datetime ("2026-07-20T14:30:00Z") — "—" when absent/unparsable. */
fun timeLabel(isoDate: String?, locale: Locale): String {
    // At least 16 characters are needed, enough for yyyy-MM-ddTHH:mm. A date-only value returns
    // the dash.
    if (isoDate.isNullOrBlank() || isoDate.length < 16) return "—"
    // A space separator is accepted and a trailing Z is dropped, so the time is shown as written,
    // with no conversion between time zones.
    val normalized = isoDate.replace(' ', 'T').removeSuffix("Z")
    return runCatching {
        // take(19) cuts fractional seconds and any zone offset. A value without seconds still
        // parses, because ISO local date-time parsing allows HH:mm.
        val ldt = LocalDateTime.parse(normalized.take(19))
        // The SHORT localized style follows the locale, giving for example 14:30 in one locale and
        // 2:30 PM in another.
        ldt.format(java.time.format.DateTimeFormatter.ofLocalizedTime(java.time.format.FormatStyle.SHORT).withLocale(locale))
    }.getOrDefault("—")
}
