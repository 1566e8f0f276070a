/*
 * A single callable whose action is chosen by classId. Each branch casts target to the type it
 * needs and reads argument as an index or id. The secondary constructor builds the photo-picker
 * case.
 */
package com.example.isomaps.components

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListState
import androidx.navigation.NavHostController
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.CommunityViewModel
import kotlin.math.abs

class WeatherTimelineLambda2(
    private val target: Any?,
    private val argument: Int,
    private val classId: Int,
) : (() -> Any) {

    /**
     * Puts the launcher in target and the hike id in argument, and fixes classId at 2.
     */
    constructor(i: Int, launcher: ManagedActivityResultLauncher<String, Uri?>?) : this(launcher, i, 2)

    /**
     * The return type is Any because only branch 0 yields a value, an Int. The other branches run
     * for their side effects.
     */
    override fun invoke(): Any = when (classId) {
        0 -> {
            // Index of the visible item closest to the viewport center
            val state = target as LazyListState
            val layoutInfo = state.layoutInfo
            val start = layoutInfo.viewportStartOffset
            val center = start + (layoutInfo.viewportSize.width / 2)
            // Takes the visible item whose center is nearest the viewport center, and the first
            // one wins a tie. With viewport start 0 and width 300 the center is 150, so items at
            // offsets 100 and 130 with size 30 have centers 115 and 145, and the second one wins.
            val closest = layoutInfo.visibleItemsInfo.minByOrNull { item ->
                val itemCenter = item.offset + item.size / 2
                val dist = abs(itemCenter - center)
                dist
            }
            // With no visible items, argument is returned as the fallback index.
            closest?.index ?: argument
        }
        1 -> {
            val nav = target as NavHostController
            val topoId = argument
            nav.navigate("chatInfo/$topoId")
        }
        2 -> {
            val launcher = target as ManagedActivityResultLauncher<String, Uri?>
            val hikeId = argument
            AppLog.push("D", "PhotoGallery", "Add photo tapped, launching picker for hike $hikeId", null)
            launcher.launch("image/*")
        }
        3 -> {
            val vm = target as CommunityViewModel
            val id = argument
            vm.getCommunity(id)
            Unit
        }
        else -> {
            // Any classId outside 0 to 3 treats target as a two-Int callback and passes argument
            // and 0.
            val callback = target as (Int, Int) -> Unit
            callback(argument, 0)
        }
    }
}
