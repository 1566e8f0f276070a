/*
 * A callable that flips an entry's like optimistically. It writes the opposite flag and an
 * adjusted count into the shared maps, then launches syncLike with the earlier values.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ToggleLikeAction(
    private val hikeId: Int,
    private val liked: Boolean,
    private val likedState: SnapshotStateMap<Int, Boolean>,
    private val likesCountState: SnapshotStateMap<Int, Int>,
    private val lCount: Int,
    private val scope: CoroutineScope,
    private val api: ApiService
) : () -> Unit {
    override fun invoke() {
        // An id of 0 makes the tap do nothing.
        if (hikeId != 0) {
            // Update the UI right away, then sync the like with the server
            likedState[hikeId] = !liked
            // The new count comes from the count captured at construction; e.g. a liked entry with
            // 5 likes becomes 4.
            likesCountState[hikeId] = lCount + if (liked) -1 else 1
            scope.launch {
                com.example.isomaps.ui.screens.syncLike(liked, api, hikeId, likedState, likesCountState, lCount)
            }
        }
    }
}
