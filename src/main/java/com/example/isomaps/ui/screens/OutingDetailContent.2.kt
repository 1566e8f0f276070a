/*
 * Fills a LazyColumn for one outing. Two items always come first: one built from the outing, then
 * one from the tab list and the selected-tab state. After them come the items for the selected
 * tab, chosen by its key: "info", "participants", "trace" or "carpool". The state holders and the
 * service are not read here but handed unchanged to each tab's item content, except selectedTab
 * and participantsState, which this builder reads to choose and split what it adds.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.`RootMeasurePolicy$measure$3`
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingParticipant
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.`NluSearchDialogKt$$ExternalSyntheticLambda69`
import com.example.isomaps.viewmodel.OutingViewModel

class OutingDetailContent(
    private val tabs: List<TabInfo>,
    private val canInvite: Boolean,
    private val isJoined: Boolean,
    private val outing: Outing,
    private val selectedTab: ParcelableSnapshotMutableIntState,
    private val viewModel: OutingViewModel,
    private val userId: Int,
    private val titleState: MutableState<String>,
    private val locationState: MutableState<String>,
    private val dateState: State<String>,
    private val pinState: State<*>,
    private val inviteState: MutableState<Boolean>,
    private val participantsState: MutableState<List<OutingParticipant>>,
    private val service: ApiService,
    private val conversationId: Int?,
    private val carpoolState: MutableState<Boolean>,
    private val carpoolState2: State<Boolean>,
    private val carpoolState3: State<Boolean>,
) : Function1<LazyListIntervalContent, Unit> {
    /**
     * Items appear in the order of the item/items calls below, so the two fixed items always sit
     * above the tab-specific content.
     */
    override fun invoke(LazyColumn: LazyListIntervalContent) {
        val lambda = `FAQScreenKt$$ExternalSyntheticLambda11`(
            outing,
            9
        )
        LazyColumn.item(content = lambda)
        LazyColumn.item(content = `NluSearchDialogKt$$ExternalSyntheticLambda69`(27, tabs, selectedTab))
        // Clamps the selected index to the last tab. With 4 tabs and intValue 6 it uses 3. With no
        // tabs, lastIndex is -1, getOrNull returns null and no tab branch runs. A negative index
        // also gives null.
        val currentTab = tabs.getOrNull(if(selectedTab.intValue > tabs.lastIndex) tabs.lastIndex else selectedTab.intValue)
        // A key matching none of the four branches adds nothing after the two fixed items.
        when (currentTab?.key) {

            "info" -> LazyColumn.item(
                content = `ConnectedAppScreenKt$$ExternalSyntheticLambda7`(
                    outing, canInvite, isJoined, viewModel, userId,
                    titleState,
                    locationState,
                    dateState
                )
            )

            "participants" -> {
                // The invite item is added only for a user who may invite and has not joined.
                if (canInvite && !isJoined) {
                    LazyColumn.item(content = `MapScreenKt$$ExternalSyntheticLambda17`(8, inviteState))
                }

                // Splits participants on effectiveStatus. Any other status appears in neither
                // list: for statuses going, maybe and declined, the declined participant is not
                // shown.
                val going = participantsState.value.filter { it.effectiveStatus == "going" }
                val maybe = participantsState.value.filter { it.effectiveStatus == "maybe" }

                // The placeholder item appears only when the list is entirely empty. A non-empty
                // list with no "going" or "maybe" entries adds no participant items at all.
                if (participantsState.value.isEmpty()) {
                    LazyColumn.item(content = `ComposableSingletons$MapScreenKt`.`lambda$1045419615`)
                }

                // Each non-empty group gets one heading item followed by one row per participant.
                // Both groups use the same item-content class, told apart by the last argument, 0
                // for going and 1 for maybe, and given conversationId.
                if (going.isNotEmpty()) {
                    LazyColumn.item(content = `MySegmentsScreenKt$$ExternalSyntheticLambda6`(2, going))
                    LazyColumn.items(
                        going.size,
                        contentType = `RootMeasurePolicy$measure$3`(12, going),
                        itemContent = `OutingDetailScreenKt$OutingDetailScreen$lambda$100$lambda$99$lambda$94$lambda$93$lambda$92$$inlined$items$default$4`(
                            going, conversationId, 0
                        )
                    )
                }

                if (maybe.isNotEmpty()) {
                    LazyColumn.item(content = `MySegmentsScreenKt$$ExternalSyntheticLambda6`(3, maybe))
                    LazyColumn.items(
                        maybe.size,
                        contentType = `RootMeasurePolicy$measure$3`(13, maybe),
                        itemContent = `OutingDetailScreenKt$OutingDetailScreen$lambda$100$lambda$99$lambda$94$lambda$93$lambda$92$$inlined$items$default$4`(
                            maybe, conversationId, 1
                        )
                    )
                }
            }

            "trace" -> {
                // The trace tab is a single item built from the outing, the service and pinState.
                LazyColumn.item(
                    content = `MapScreenKt$$ExternalSyntheticLambda22`(
                        outing,
                        service,
                        pinState,
                        12
                    )
                )
            }

            "carpool" -> LazyColumn.item(
                content = `FoldersScreenKt$$ExternalSyntheticLambda10`(
                    outing, userId, service, viewModel,
                    carpoolState,
                    carpoolState2,
                    carpoolState3
                )
            )
        }
    }
}
