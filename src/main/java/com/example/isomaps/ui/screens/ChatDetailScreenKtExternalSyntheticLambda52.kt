/*
 * Bundles six click actions into one () -> Unit: each constructor stores a kind, an Int id and
 * four untyped slots, and invoke casts those slots back to the types that kind expects. Kinds 0
 * and 1 close a dialog and launch work in a view model's scope. Kind 2 replaces a running job, and
 * kind 3 opens a flyover page one request at a time. Kind 4 launches a carpool cancel, and any
 * other kind toggles a like with an optimistic count. A slot's meaning changes with kind, so a
 * constructor must fill the slots as that kind's branch reads them, or the casts fail.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.CarpoolMyRequest
import com.example.isomaps.model.Conversation
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FlyoverVideoApi
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ChatViewModelCreateDm1
import com.example.isomaps.viewmodel.ChatViewModelPinMessage1
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.cancelCarpoolRequest
import com.example.isomaps.viewmodel.updateLikeState
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Several click handlers sharing one class; [kind] selects the action to run. */
class ChatDetailScreenKtExternalSyntheticLambda52 : () -> Unit {
    /**
     * Selects the branch in invoke. Kinds 0 to 4 have their own branches, and every other value
     * falls to the like toggle, including the 5 set by the like constructor.
     */
    val kind: Int
    /**
     * Holds the view model for kinds 0 and 1, and for kinds 2 to 5 the CoroutineScope that
     * launches the work.
     */
    val owner: Any?
    val targetId: Int
    /**
     * Holds a MutableState for every kind except 4, where it holds the CarpoolMyRequest whose id
     * is sent.
     */
    val state: Any?
    val extra: Any?
    val subject: Any?

    constructor(
        id: Int,
        context: Context,
        state: MutableState<Boolean>,
        resultState: MutableState<*>,
        model: CommunityViewModel
    ) {
        // Fixes kind 1: the context goes to extra and the result state to subject, matching the
        // casts in branch 1.
        kind = 1
        owner = model
        targetId = id
        this.state = state
        extra = context
        subject = resultState
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // The dialog is closed before the launch, so it closes no matter how the launched work
            // ends. Both targetId and the conversation id are passed to ChatViewModelPinMessage1.
            0 -> {
                val model = owner as ChatViewModel
                val conversation = subject as Conversation
                val dialogState = state as MutableState<Boolean>
                val context = extra as Context
                dialogState.value = false
                val id = conversation.id
                val lambda = ChatDetailScreenKtExternalSyntheticLambda131(context, 0)
                model.viewModelScope.launch(block = ChatViewModelPinMessage1(model, targetId, lambda, id, null))
            }
            1 -> {
                val model = owner as CommunityViewModel
                val dialogState = state as MutableState<Boolean>
                val context = extra as Context
                val resultState = subject as MutableState<*>
                dialogState.value = false
                val lambda = MapScreenKtExternalSyntheticLambda8(context, resultState, 2)
                model.viewModelScope.launch(block = ChatViewModelCreateDm1(model, targetId, lambda, null, 9))
            }
            // Any job still stored in jobState is cancelled before a new one is launched, so a
            // second tap replaces the first run rather than running beside it. The new Job is kept
            // for the next tap.
            2 -> {
                val scope = owner as CoroutineScope
                val jobState = state as MutableState<Job?>
                val api = subject as FlyoverVideoApi
                val resultState = extra as MutableState<*>
                jobState.value?.cancel(null)
                jobState.value = null
                jobState.value = scope.launch(block = ChatViewModelCreateDm1(api, targetId, resultState, null, 5))
            }
            3 -> {
                val scope = owner as CoroutineScope
                val busyState = state as MutableState<Boolean>
                val service = subject as ApiService
                val context = extra as Context
                // busyState becomes true before the coroutine starts, so further taps are ignored
                // until the coroutine clears it at the end.
                if (!busyState.value) {
                    busyState.value = true
                    scope.launch {
                        // The SSO URL of the activity's flyover opens in FlyoverActivity; the
                        // loading flag is cleared after success or any caught Exception.
                        try {
                            // Example: a device language of fr and a targetId of 42 give
                            // /fr/flyover/activity/42.
                            val target = "/${Locale.getDefault().language}/flyover/activity/$targetId"
                            FlyoverActivity.launch(context, service.getSsoUrl(target))
                        } catch (e: Exception) {
                            val msg = "Aperçu SSO échoué — ${e.message}"
                            SentryLogcatAdapter.e("FLYOVER_VIDEO", msg, null)
                            AppLog.push("E", "FLYOVER_VIDEO", msg, null)
                        }
                        busyState.value = false
                    }
                }
            }
            4 -> {
                val scope = owner as CoroutineScope
                val service = subject as ApiService
                val request = state as CarpoolMyRequest
                val callback = extra as Function0<*>
                // The callback runs whether or not the cancel request fails.
                scope.launch { cancelCarpoolRequest(service, targetId, request.id, callback as () -> Unit) }
            }
            else -> {
                // This is an optimistic update: the toggle and the count change at once, before
                // the request. Example: untoggled with a count of 7 becomes toggled with 8, and
                // toggled with 8 becomes untoggled with 7. An id of 0 changes nothing and sends
                // nothing.
                val scope = owner as CoroutineScope
                val toggledState = state as MutableState<Boolean>
                val countState = subject as MutableIntState
                val service = extra as ApiService
                val id = targetId
                if (id != 0) {
                    val wasToggled = toggledState.value
                    val previousCount = countState.intValue
                    toggledState.value = !wasToggled
                    countState.intValue = (if (wasToggled) -1 else 1) + previousCount
                    // A failed request puts the toggle and the count back (updateLikeState).
                    scope.launch { updateLikeState(service, id, wasToggled, toggledState, countState, previousCount) }
                }
            }
        }
    }

    /**
     * Fixes kind 5, the like toggle, with the count state in subject and the service in extra.
     */
    constructor(
        id: Int,
        scope: CoroutineScope,
        state: MutableState<Boolean>,
        countState: MutableIntState,
        service: ApiService
    ) {
        kind = 5
        targetId = id
        owner = scope
        this.state = state
        subject = countState
        extra = service
    }

    /**
     * Takes kind explicitly with untyped slots. Kinds 0 and 4 need this constructor, because their
     * owner is a view model or their state is a CarpoolMyRequest.
     */
    constructor(owner: Any?, subject: Any?, id: Int, state: Any?, extra: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.subject = subject
        targetId = id
        this.state = state
        this.extra = extra
    }

    /**
     * Takes the same six values as the previous constructor, but in a different order (state
     * before subject and id). Callers of this overload must pass arguments in this order.
     */
    constructor(scope: CoroutineScope, state: MutableState<*>, subject: Any?, id: Int, extra: Any?, kind: Int) {
        this.kind = kind
        owner = scope
        this.state = state
        this.subject = subject
        targetId = id
        this.extra = extra
    }
}
