/*
 * Lifecycle observer that triggers a one-shot community reload when the screen resumes.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.example.isomaps.viewmodel.CommunityViewModel

/** Reloads the community on resume when [refreshOnResume] is set, then clears the flag. */
class CommunityResumeObserver(
    val viewModel: CommunityViewModel,
    val communityId: Int,
    val refreshOnResume: MutableState<Boolean>
) : LifecycleEventObserver {
    override fun onStateChanged(lifecycleOwner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME && refreshOnResume.value) {
            // Clearing the flag first means later resumes do nothing until something sets it
            // again, so each time the flag is set it causes one getCommunity call.
            refreshOnResume.value = false
            viewModel.getCommunity(communityId)
        }
    }
}
