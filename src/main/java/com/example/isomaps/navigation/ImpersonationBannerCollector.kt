package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.isomaps.data.ImpersonationEvent
import com.isomaps.R
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for impersonation banner events; each event shows the error banner.
 *
 *  - [linkRejected] = true: an impersonation link was rejected; the replay cache is cleared
 *    and the "link expired" message is shown.
 *  - [linkRejected] = false: a write attempt was blocked; the "read only" message is shown.
 */
internal class ImpersonationBannerCollector(
    private val context: Context,
    private val networkBannerIsError: MutableState<Boolean>,
    private val networkBannerMessage: MutableState<String>,
    private val linkRejected: Boolean,
) : FlowCollector<Unit> {

    /**
     * The emitted value carries nothing; both branches set the error flag and differ only in
     * message.
     */
    override suspend fun emit(value: Unit) {
        if (linkRejected) {
            // Clearing the replay cache keeps a later collector from replaying this rejection and
            // showing the expired banner again.
            ImpersonationEvent._linkRejected.resetReplayCache()
            networkBannerIsError.value = true
            networkBannerMessage.value = context.getString(R.string.impersonation_link_expired)
        } else {
            networkBannerIsError.value = true
            networkBannerMessage.value = context.getString(R.string.impersonation_read_only)
        }
    }
}
