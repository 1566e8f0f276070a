/*
 * Runs one of seven actions chosen by classId, each casting first and second to the view model,
 * callback or state its branch needs and using index as the position, id or tab it acts on. The
 * casts happen only when invoke runs, so a wrong pairing of classId and arguments fails at that
 * point.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Outing
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.OutingViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.widget.activity.ActivityWidgetConfigActivity

// Lambda bodies sharing one class, selected by classId
class MapScreenLambda166(
    val first: Any?,
    val index: Int,
    val second: Any?,
    val classId: Int
) : () -> Unit {
    /**
     * Takes arguments in another order: the state argument becomes second and first stays first.
     */
    constructor(index: Int, classId: Int, state: MutableState<*>, first: Any?) : this(first, index, state, classId)

    override fun invoke() {
        when (classId) {
            0 -> {
                val list = first as List<Any?>
                val currentImage = second as MutableIntState
                // Advances only when another item follows: with 3 items, index 1 sets 2, while
                // index 2 leaves the value unchanged.
                if (index < list.size - 1) {
                    currentImage.intValue = index + 1
                }
            }
            1 -> {
                val viewModel = first as ChatViewModel
                val selectedPollForVoting = second as MutableState<Any?>
                viewModel.closePoll(index)
                // The selection is reset to null only after closePoll has been called.
                selectedPollForVoting.value = null
            }
            2 -> {
                val onTabSelected = first as ((Int) -> Unit)?
                val onToggleDockCollapsed = second as () -> Unit
                onTabSelected?.invoke(index)
                onToggleDockCollapsed()
            }
            3 -> {
                val onTabSelected = first as ((String) -> Unit)
                val selectedTripTab = second as MutableIntState
                selectedTripTab.intValue = index
                // Index 0 maps to "upcoming"; every other index maps to "past".
                onTabSelected(if (index == 0) "upcoming" else "past")
            }
            4 -> {
                val viewModel = first as OutingViewModel
                val outingDetail = second as MutableState<Outing?>
                viewModel.getOuting(index)
                viewModel.getOutingParticipants(index)
                // Carpool data is requested only when the detail held at this moment has carpool
                // enabled and is joined; a null detail skips it.
                if (outingDetail.value?.carpool_enabled == true && outingDetail.value?.isJoined == true) {
                    viewModel.getCarpoolData(index)
                }
            }
            5 -> {
                val viewModel = first as SupportViewModel
                val chatSearchQuery = second as MutableState<String>
                // A blank query does nothing; otherwise createDm gets the query and the field is
                // then cleared.
                if (chatSearchQuery.value.isNotBlank()) {
                    viewModel.createDm(index, chatSearchQuery.value)
                    chatSearchQuery.value = ""
                }
            }
            else -> {
                // Reached for every classId other than 0 to 5.
                val context = first as Any
                val appWidgetId = second
                @Suppress("UNCHECKED_CAST") (context as ActivityWidgetConfigActivity).confirmSelection(index, appWidgetId as MutableState<String>)
            }
        }
    }
}
