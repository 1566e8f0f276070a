/*
 * Holds the arguments for one of four composable calls and replays that call when invoked as a
 * (Composer, Int) function. Each constructor sets classId and stores its values in the shared
 * untyped slots firstArg, secondArg, thirdArg, intArg and flags. The content lambda casts those
 * slots back by classId, so the slot layout in each constructor must match the casts in its
 * branch. The four calls are a trace folder row, a top app bar, a refuge community section and a
 * photo gallery dialog.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import coil.ImageLoader
import com.example.isomaps.model.Folder
import com.example.isomaps.model.RefugePointCommunity
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.activities.ActivitiesScreenLambda29
import com.example.isomaps.ui.activities.CommentsSectionKt
import com.example.isomaps.ui.fieldreports.RefugeCommunitySection

@OptIn(ExperimentalMaterial3Api::class)
class LambdaImpl1 : Function2<Composer, Int, Unit> {
    /**
     * Set only by the constructors: 0 is the folder row, 1 the top bar, 2 the community section,
     * and 3 falls to the else branch, the gallery dialog.
     */
    val classId: Int
    val firstArg: Any?
    val secondArg: Any?
    val thirdArg: Any?
    val intArg: Int
    /**
     * Only the top-bar branch reads flags. The top-bar, community and gallery branches read
     * intArg, while the folder-row branch reads neither.
     */
    val flags: Int

    /**
     * The two callbacks go into secondArg and thirdArg, in the order TraceFolderRow takes them.
     */
    constructor(folder: Folder, action: () -> Unit, secondAction: () -> Unit, changed: Int, defaults: Int) {
        classId = 0
        firstArg = folder
        secondArg = action
        thirdArg = secondAction
        intArg = changed
        flags = defaults
    }

    // Content picked by classId; invoked through its compiled (Composer, Int) form.
    @Suppress("UNCHECKED_CAST")
    private val content: @Composable () -> Unit = {
        when (classId) {
            0 -> {
                TraceFolderRow(firstArg as Folder, secondArg as () -> Unit, thirdArg as () -> Unit)
            }
            // The constructor put thirdAction in firstArg. Passing secondArg, thirdArg, firstArg
            // therefore hands ActivitiesScreenLambda29 the actions in constructor order: action,
            // secondAction, thirdAction.
            1 -> {
                // Both container colors are surface, so the bar keeps the same color when content
                // scrolls under it.
                TopAppBar(
                    title = CommentsSectionKt.`lambda$60874322` as @Composable () -> Unit,
                    actions = ActivitiesScreenLambda29(
                        secondArg as () -> Unit,
                        thirdArg as () -> Unit,
                        firstArg as () -> Unit,
                        intArg,
                        flags,
                    ) as @Composable RowScope.() -> Unit,
                    windowInsets = WindowInsets.statusBars,
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = MaterialTheme.colorScheme.surface,
                        scrolledContainerColor = MaterialTheme.colorScheme.surface,
                    ),
                )
            }
            2 -> {
                // The callback is cast to a one-argument function, matching the Function1 stored
                // by the community constructor.
                RefugeCommunitySection(
                    firstArg as RefugePointCommunity,
                    intArg,
                    secondArg as ApiService,
                    thirdArg as (Any?) -> Unit,
                )
            }
            else -> {
                // In this variant thirdArg holds the ImageLoader and secondArg the callback, as
                // set by the list constructor.
                PhotoGalleryDialog(
                    firstArg as List<Nothing>,
                    intArg,
                    thirdArg as ImageLoader,
                    secondArg as () -> Unit,
                )
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    constructor(community: RefugePointCommunity, intArg: Int, service: ApiService, action: Function1<*, Unit>,
            changed: Int) {
        classId = 2
        firstArg = community
        this.intArg = intArg
        secondArg = service
        thirdArg = action
        flags = changed
    }

    constructor(list: List<*>, intArg: Int, loader: ImageLoader, action: () -> Unit, changed: Int) {
        classId = 3
        firstArg = list
        this.intArg = intArg
        thirdArg = loader
        secondArg = action
        flags = changed
    }

    constructor(action: () -> Unit, secondAction: () -> Unit, thirdAction: () -> Unit, intArg: Int, flags: Int) {
        classId = 1
        secondArg = action
        thirdArg = secondAction
        firstArg = thirdAction
        this.intArg = intArg
        this.flags = flags
    }
}
