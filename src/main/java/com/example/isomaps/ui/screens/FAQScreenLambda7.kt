/*
 * Implements one two-argument function object whose behaviour is picked by an integer tag. Most
 * tags treat the first argument as the current Compose Composer and the second as an Int changed
 * mask, then draw one small piece of UI from the captured value. Tag 5 instead forwards an Int and
 * a list of emails to a chat view model. Each composable branch casts the captured value to the
 * type its tag expects and passes its content to runComposable, which calls it with the composer
 * and returns Unit. The tag and the captured value are fixed at construction, so each tag must be
 * paired with a value of the matching type, or the cast fails when the object is invoked.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.ui.theme.IsomapsDark

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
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
import com.example.isomaps.data.FaqRepository
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.ChatReaction
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.ConditionsCard
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.MetricDef
import com.example.isomaps.model.OrienteeringControlPoint
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingCarpoolData
import com.example.isomaps.model.RecurringTemplate
import com.example.isomaps.model.SegmentEffort
import com.example.isomaps.model.UserGear
import com.example.isomaps.network.PolarizationDto
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.ui.ConditionsCardView
import com.example.isomaps.ui.util.HRZoneSlice
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.isomaps.R
import java.util.Locale

/**
 * Shared implementation of several small composable contents and callbacks,
 * selected by [classId] and working on the [captured] value.
 */
@OptIn(ExperimentalMaterial3Api::class)
class FAQScreenLambda7(
    @JvmField val captured: Any?,
    @JvmField val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * Accepts a middle Int and drops it, so three-argument callers get the same object as the
     * two-argument form. The order is captured, ignored, classId; swapping the two Ints would
     * select a different branch.
     */
    constructor(captured: Any?, ignored: Int, classId: Int) : this(captured, classId)

    /**
     * Returns Unit on every path: the composable branches return runComposable's Unit and tag 5
     * returns it directly. The arguments are untyped, so a caller's type mistakes show up only as
     * cast failures inside the chosen branch.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Dispatches on the tag fixed at construction. The final else catches every value not
        // listed, including negative tags and anything above 28.
        when (classId) {
            0 -> {
                // This is a non-null cast, so a null or differently typed captured value throws
                // here, before any content is composed.
                val section = captured as FaqRepository.UiSection
                val composer = p1 as Composer
                // This branch passes a constant 1 instead of reading p2, so the second argument
                // may be anything, even null, for this tag and for the others built the same way.
                return runComposable(composer, 1) {
                    FaqSectionCard(section)
                }
            }
            1 -> {
                val entry = captured as VersionEntry
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured entry straight to VersionCard; all layout for the entry
                    // is done there.
                    VersionCard(entry)
                }
            }
            2 -> {
                val timePickerState = captured as TimePickerState
                val composer = p1 as Composer
                // p2 carries the caller's changed mask and is forwarded unchanged. A null or
                // non-Int p2 throws at this cast.
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Only the state is supplied, so every other picker option keeps its default.
                    // The picker reads and writes the captured state object, so the selected time
                    // lives there and not in this function object.
                    TimePicker(state = timePickerState)
                }
            }
            3 -> {
                val dto = captured as PolarizationDto
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured PolarizationDto straight to PolarizationCard.
                    PolarizationCard(dto)
                }
            }
            4 -> {
                val locale = captured as Locale
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured locale to WeekdayHeader, so the header follows that
                    // locale rather than reading one itself.
                    WeekdayHeader(locale)
                }
            }
            // This is the only branch that draws nothing. p1 is an Int and p2 a list, and both go
            // straight to createDm. Nothing here checks the list for emptiness or duplicates.
            5 -> {
                val viewModel = captured as ChatViewModel
                val type = p1 as Int
                // The cast checks only that p2 is a List. Its element types are not verified at
                // this point because generic types are erased at runtime.
                @Suppress("UNCHECKED_CAST")
                val emails = p2 as List<String>
                viewModel.createDm(type, emails)
                return Unit
            }
            6 -> {
                val interactionSource = captured as MutableInteractionSource
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Draws only the outlined container of a text field, always enabled and never
                    // in the error state. The border switches between primary and a
                    // half-transparent outline according to the focus reported by the captured
                    // interaction source. It has a 20 dp rounded shape.
                    OutlinedTextFieldDefaults.Container(
                        enabled = true,
                        isError = false,
                        interactionSource = interactionSource,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = MaterialTheme.colorScheme.primary,
                            unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
                        ),
                        shape = RoundedCornerShape(20.dp)
                    )
                }
            }
            7 -> {
                val reaction = captured as ChatReaction
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    Row(
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The emoji is always shown. The count text appears only when count is
                        // above 1, so a count of 1, 0 or below shows just the emoji.
                        Text(text = reaction.emoji, fontSize = 14.sp)
                        if (reaction.count > 1) {
                            Text(
                                text = reaction.count.toString(),
                                fontSize = 11.sp,
                                style = MaterialTheme.typography.labelSmall
                            )
                        }
                    }
                }
            }
            8 -> {
                val conversation = captured as Conversation
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // One line with an ellipsis keeps a long conversation name from wrapping and
                    // making its row taller.
                    Text(
                        text = conversation.name,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                }
            }
            9 -> {
                val template = captured as RecurringTemplate
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Builds a 32 dp circular badge. clip comes before background so the fill
                        // is round, and the outline reuses the circle shape at 20 percent alpha.
                        Box(
                            modifier = Modifier
                                .size(32.dp)
                                .clip(CircleShape)
                                .background(MaterialTheme.colorScheme.surface)
                                .border(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.2f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                imageVector = Icons.Default.Refresh,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp),
                                tint = IsomapsGreen
                            )
                        }
                        // weight(1f) gives this column all the width left after the badge and the
                        // 12 dp gap, so long titles wrap inside it.
                        Column(
                            modifier = Modifier.weight(1.0f),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = template.title,
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.bodyMedium
                            )
                            Text(
                                text = template.recurrenceDescription,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                            // The value is copied into a local so the null check smart-casts it.
                            // When there is no activity type, the chip Surface is left out
                            // entirely.
                            val type = template.activity_type
                            if (type != null) {
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = IsomapsDark
                                ) {
                                    // Builds GroupsScreenLambda40 with the activity type and tag
                                    // 1, then invokes it with the composer current inside this
                                    // Surface and a changed mask of 0.
                                    GroupsScreenLambda40(type, 1).invoke(currentComposer, 0)
                                }
                            }
                        }
                    }
                }
            }
            10 -> {
                val outing = captured as Outing
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Substitutes the participant count into the resource string. Branch 20 shows
                    // the same string for a CommunityOuting, but without the bold weight.
                    Text(
                        text = stringResource(R.string.communities_registered_count, outing.participants_count),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = IsomapsDark,
                        style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold)
                    )
                }
            }
            11 -> {
                val widgetType = captured as DashboardWidgetType
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // The when is an expression over the enum, so it must cover every constant;
                    // adding a DashboardWidgetType without a case here stops the build. Some
                    // constants reuse home, goals or widget strings. Locale.ROOT keeps the case
                    // change independent of the device language. For example, "Recent PHOTOS"
                    // becomes "recent photos" and then "Recent photos".
                    val label = when (widgetType) {
                        DashboardWidgetType.WEATHER -> stringResource(R.string.dashboard_widget_weather)
                        DashboardWidgetType.LAST_ACTIVITY -> stringResource(R.string.dashboard_widget_last_activity)
                        DashboardWidgetType.GOALS_HERO -> stringResource(R.string.goals_hero_monthly)
                        DashboardWidgetType.CALENDAR -> stringResource(R.string.dashboard_widget_calendar)
                        DashboardWidgetType.DURATION_WEEK -> stringResource(R.string.dashboard_widget_duration_week)
                        DashboardWidgetType.DURATION_LAST_7_DAYS -> stringResource(R.string.dashboard_widget_duration_7days)
                        DashboardWidgetType.DURATION_MONTH -> stringResource(R.string.dashboard_widget_duration_month)
                        DashboardWidgetType.DURATION_YEAR -> stringResource(R.string.dashboard_widget_duration_year)
                        DashboardWidgetType.DISTANCE_WEEK -> stringResource(R.string.dashboard_widget_distance_week)
                        DashboardWidgetType.DISTANCE_LAST_7_DAYS -> stringResource(R.string.dashboard_widget_distance_7days)
                        DashboardWidgetType.DISTANCE_MONTH -> stringResource(R.string.dashboard_widget_distance_month)
                        DashboardWidgetType.DISTANCE_YEAR -> stringResource(R.string.dashboard_widget_distance_year)
                        DashboardWidgetType.ELEVATION_WEEK -> stringResource(R.string.dashboard_widget_elevation_week)
                        DashboardWidgetType.ELEVATION_LAST_7_DAYS -> stringResource(R.string.dashboard_widget_elevation_7days)
                        DashboardWidgetType.ELEVATION_MONTH -> stringResource(R.string.dashboard_widget_elevation_month)
                        DashboardWidgetType.ELEVATION_YEAR -> stringResource(R.string.dashboard_widget_elevation_year)
                        DashboardWidgetType.APP_VERSION -> stringResource(R.string.dashboard_widget_version)
                        DashboardWidgetType.RECORDS -> stringResource(R.string.dashboard_widget_records)
                        DashboardWidgetType.COMPARISON -> stringResource(R.string.dashboard_widget_comparison)
                        DashboardWidgetType.SPOTS_COMPARATOR -> stringResource(R.string.home_spots_title)
                        DashboardWidgetType.SEASON_MODULE -> stringResource(R.string.home_season_title)
                        DashboardWidgetType.SOUVENIRS -> stringResource(R.string.home_souvenirs_title)
                        DashboardWidgetType.RECENT_PHOTOS -> stringResource(R.string.dashboard_widget_recent_photos)
                        DashboardWidgetType.ADD_PHOTO -> stringResource(R.string.dashboard_widget_add_photo)
                        DashboardWidgetType.UPCOMING_OUTINGS -> stringResource(R.string.widget_outings_title)
                        DashboardWidgetType.BAROMETER -> stringResource(R.string.dashboard_widget_barometer)
                        DashboardWidgetType.STREAK -> stringResource(R.string.dashboard_widget_streak)
                        DashboardWidgetType.SUNRISE_SUNSET -> stringResource(R.string.dashboard_widget_sunrise_sunset)
                        DashboardWidgetType.HERO_CONDITIONS -> stringResource(R.string.home_hero_label)
                    }
                    // Sentence case: lower-case everything, then capitalise the first character
                    Text(text = label.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) })
                }
            }
            12 -> {
                val uiItem = captured as FaqRepository.UiItem
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured FAQ item to FaqQuestionRow with a constant changed mask.
                    FaqQuestionRow(uiItem)
                }
            }
            13 -> {
                val filmDay = captured as FilmDay
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Shows only the name of the day's hike, with default styling.
                    Text(text = filmDay.hike.name)
                }
            }
            14 -> {
                val friendUser = captured as FriendUser
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Confirmation text for removing a friend, with the display name placed into
                    // the resource's placeholder.
                    Text(text = stringResource(R.string.friends_removeFriendConfirm, friendUser.displayName))
                }
            }
            15 -> {
                val userGear = captured as UserGear
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Confirmation text for deleting gear, with the gear name placed into the
                    // resource string.
                    Text(text = stringResource(R.string.gear_delete_confirm, userGear.name))
                }
            }
            16 -> {
                val sportGoalsState = captured as SportGoalsState
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Confirmation text for deleting a sport's goals, with the sport state's name
                    // placed into the string.
                    Text(text = stringResource(R.string.goals_delete_sport_confirm, sportGoalsState.name))
                }
            }
            17 -> {
                val d = captured as Double?
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // A null value gets the fixed fallback colour and skips exolabsSnowColor
                    // entirely, so that function only receives a real number from this branch.
                    val color = if (d == null) Color(0xFF9E9E9E) else exolabsSnowColor(d)
                    // Draws an 11 dp dot. Clipping before the background keeps the colour inside
                    // the circle.
                    Box(modifier = Modifier.size(11.dp).clip(CircleShape).background(color))
                }
            }
            18 -> {
                val climateAlert = captured as RouteProfileService.ClimateAlert
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured climate alert to AlertPill.
                    AlertPill(climateAlert)
                }
            }
            19 -> {
                val friendGroup = captured as FriendGroup
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    Text(text = friendGroup.name)
                }
            }
            20 -> {
                val communityOuting = captured as CommunityOuting
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Uses the same string, padding and colour as branch 10, but with the plain
                    // labelSmall weight.
                    Text(
                        text = stringResource(R.string.communities_registered_count, communityOuting.participants_count),
                        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
                        color = IsomapsDark,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
            }
            21 -> {
                val conditionsCard = captured as ConditionsCard
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Delegates all drawing of the conditions card to ConditionsCardView.
                    ConditionsCardView(conditionsCard)
                }
            }
            22 -> {
                val resId = captured as Int?
                return runComposable(p1 as Composer, 1) {
                    // The cast above allows a null resource id, and it is passed on unchanged, so
                    // BackgroundImage decides what a null id shows.
                    BackgroundImage(resId)
                }
            }
            23 -> {
                val chatFriend = captured as ChatFriend
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    Text(text = chatFriend.name)
                }
            }
            24 -> {
                val orienteeringControlPoint = captured as OrienteeringControlPoint?
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // The safe call covers both a null control point and a control point without a
                    // prompt. In either case the content draws nothing and leaves an empty slot.
                    val promptProv = orienteeringControlPoint?.photoSouvenirPrompt
                    if (promptProv != null) {
                        // Prefixes a camera emoji to the prompt and centres the text.
                        Text(text = "📸 " + promptProv, textAlign = TextAlign.Center)
                    }
                }
            }
            25 -> {
                val outingCarpoolData = captured as OutingCarpoolData
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        // Adds one row per passenger in list order. An empty list leaves only the
                        // padded, empty column.
                        for (passenger in outingCarpoolData.passengers) {
                            Row(
                                modifier = Modifier.padding(vertical = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Box(
                                    modifier = Modifier.size(32.dp).clip(CircleShape).background(IsomapsGreen),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // take(1) yields at most one character, so an empty name gives
                                    // a blank circle instead of throwing. For example, "lea" shows
                                    // "L".
                                    Text(
                                        text = passenger.name.take(1).uppercase(Locale.ROOT),
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                                Column {
                                    Text(text = passenger.name, style = MaterialTheme.typography.bodySmall)
                                    // The local copy enables the smart cast. Passengers without a
                                    // departure city show only their name.
                                    val depCity = passenger.departure_city
                                    if (depCity != null) {
                                        Text(
                                            text = depCity,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.labelSmall
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            26 -> {
                val effort = captured as SegmentEffort
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured segment effort to EffortRow with a constant changed
                    // mask.
                    EffortRow(effort)
                }
            }
            27 -> {
                val hRZoneSlice = captured as HRZoneSlice
                val composer = p1 as Composer
                return runComposable(composer, 1) {
                    // Passes the captured heart-rate zone slice to HrZoneRow.
                    HrZoneRow(hRZoneSlice)
                }
            }
            28 -> {
                val uiState = captured as TraceGpxViewModelAndroid.State
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Inserts traceMaxKm from the captured state when this text is composed.
                    // Because the instance keeps the state it was built with, a new limit shows
                    // only through a new instance.
                    Text(text = stringResource(R.string.trace_too_long_message, uiState.traceMaxKm))
                }
            }
            else -> {
                // This is a nullable cast, so a null captured value is accepted here; the same
                // applies to any tag that falls into this branch.
                val metricDef = captured as MetricDef?
                val composer = p1 as Composer
                val i = p2 as Int
                return runComposable(composer, i) {
                    // Falls back to an empty string when the definition or its unit is null. The
                    // Text is still laid out, just blank.
                    val unit = metricDef?.unit ?: ""
                    Text(
                        text = unit,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 12.sp
                    )
                }
            }
        }
    }
}

// Calls composable content with an explicit composer and changed flags, the way compiled content is invoked.
@Suppress("UNCHECKED_CAST")
private fun runComposable(composer: Composer, changed: Int, content: @Composable () -> Unit): Any? {
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
    // Every composable branch of invoke returns this value. The cast above assumes a composable
    // lambda can be called as a function of a Composer and an Int changed mask, which is how
    // Compose represents composable lambdas at runtime.
    return Unit
}
