/*
 * Holds one captured subject and a selector fixed at construction, and on invoke draws one of
 * twelve screen or widget composables picked by that selector. The two secondary constructors set
 * the selector to 6 and 7. Those are the only branches that also read index. Each branch casts the
 * subject to the type it expects, so a subject paired with the wrong selector throws
 * ClassCastException when invoked.
 */
package com.example.isomaps.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Outing
import com.example.isomaps.model.RecurringTemplate
import com.example.isomaps.model.RouteAttributesResponse
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.model.SearchSummary
import com.example.isomaps.ui.screens.MemberAvatar
import com.example.isomaps.ui.screens.OutingHeaderBlock
import com.example.isomaps.ui.screens.RecurringTemplateCard
import com.example.isomaps.ui.screens.SacRow
import com.example.isomaps.ui.screens.TraceDurationCell
import com.example.isomaps.widget.activity.ActivityWidgetConfigActivity
import com.example.isomaps.widget.activity.ConfigContent
import com.example.isomaps.widget.goal.GoalWidgetContent
import com.example.isomaps.widget.model.WidgetGoalData
import com.example.isomaps.widget.model.WidgetOutingData
import com.example.isomaps.widget.model.WidgetStreakData
import com.example.isomaps.widget.model.WidgetWeatherData
import com.example.isomaps.widget.outings.OutingRow
import com.example.isomaps.widget.streak.StreakWidgetContent
import com.example.isomaps.widget.weather.WeatherCompactLayout

class NluSearchDialogLambda86(
    private val subject: Any?,
    private val index: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    // The second value is not kept.
    constructor(index: Int, unused: Int, modifier: Modifier) : this(modifier, index, 6)

    /**
     * Stores the activity as the subject so that the selector-7 branch can pass it, with index, to
     * ConfigContent.
     */
    constructor(index: Int, activity: ActivityWidgetConfigActivity) : this(activity, index, 7)

    @Composable
    override fun invoke() {
        // Selectors above 10, and any negative ones, fall through to the weather layout. For
        // example, classId 12 casts the subject to WidgetWeatherData.
        when (classId) {
            0 -> SummaryHeader(subject as SearchSummary)

            1 -> HrZoneStatsCard(subject as SearchInterpretation)

            2 -> MemberAvatar(subject as ChatMember)

            3 -> RecurringTemplateCard(subject as RecurringTemplate)

            4 -> SacRow(subject as RouteAttributesResponse.SacInfo)

            5 -> OutingHeaderBlock(subject as Outing)

            // The modifier is passed second even though that constructor takes it last. For
            // example, (3, 0, modifier) leads to TraceDurationCell(3, modifier).
            6 -> TraceDurationCell(index, subject as Modifier)

            7 -> ConfigContent(
                index,
                subject as ActivityWidgetConfigActivity,
            )

            8 -> GoalWidgetContent(subject as WidgetGoalData)

            9 -> OutingRow(subject as WidgetOutingData)

            10 -> StreakWidgetContent(subject as WidgetStreakData)

            else -> WeatherCompactLayout(subject as WidgetWeatherData)
        }
    }
}
