/*
 * Packs a list and a one-argument callback into a two-argument composable body, and classId picks
 * what it emits. Kinds 0–3 and any kind above 4 call back into a list composable (CommunityList,
 * FriendList or SentInvitesTab) with the same list and callback, passing the changed-flag value 1
 * through updateChangedFlags. Kind 4 draws a full-size LazyColumn itself. Its item builder is kept
 * in the composer and rebuilt only when the list instance or the callback changes.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyDslKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.screens.AuthScreenKt
import com.example.isomaps.ui.screens.GroupsScreenKtExternalSyntheticLambda27

class NluSearchDialogKtExternalSyntheticLambda77 : Function2<Any?, Any?, Any?> {
    /**
     * Selects the branch in invoke. The two-argument constructor fixes it at 4, so instances built
     * that way always draw the LazyColumn.
     */
    @JvmField val classId: Int
    @JvmField val list: List<*>
    @JvmField val callback: Function1<Any?, Any?>

    constructor(list: List<*>, callback: Function1<Any?, Any?>) {
        classId = 4
        this.list = list
        this.callback = callback
    }

    /**
     * marker is not stored. classId comes straight from the caller, so passing 2, for example,
     * makes invoke call FriendList.
     */
    constructor(list: List<*>, callback: Function1<Any?, Any?>, marker: Int, classId: Int) {
        this.classId = classId
        this.list = list
        this.callback = callback
    }

    /**
     * p1 must be a Composer in every branch. p2 is read as an Int only in kind 4, and the other
     * kinds ignore it.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val unit = Unit
        val function = callback
        val items = list
        when (classId) {
            0 -> {
                val composer = p1 as Composer
                NluSearchDialogKt.CommunityList(items, function, composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            1 -> {
                val composer = p1 as Composer
                NluSearchDialogKt.CommunityList(items, function, composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            2 -> {
                val composer = p1 as Composer
                NluSearchDialogKt.FriendList(items, function, composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            3 -> {
                val composer = p1 as Composer
                NluSearchDialogKt.FriendList(items, function, composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
            4 -> {
                val composer = p1 as Composer
                val intValue = p2 as Int
                // When the low two bits of p2 are 2, nothing has changed. With p2 = 2, shouldRun
                // is false and, if the composer agrees, the body is skipped through
                // skipToGroupEnd.
                val shouldRun = (intValue and 3) != 2
                val skipFlag = intValue and 1
                val impl = composer as ComposerImpl
                if (impl.shouldExecute(shouldRun, skipFlag)) {
                    val modifier = Modifier.fillMaxSize()
                    val contentPadding = PaddingValues(8.dp)
                    // Uses or rather than ||, so both checks always run and the composer reads its
                    // slots in the same order on every pass.
                    val changed = impl.changedInstance(items) or impl.changed(function)
                    var content = impl.rememberedValue()
                    // Composer.Empty marks the first composition, when nothing has been remembered
                    // yet.
                    if (changed || content === Composer.Empty) {
                        content = GroupsScreenKtExternalSyntheticLambda27(1, items, function)
                        impl.updateRememberedValue(content)
                    }
                    // The remembered item builder is passed as the content lambda, with 8 dp of
                    // padding around the items.
                    LazyDslKt.LazyColumn(modifier, null, contentPadding, false, null, null, null, false, null,
                        content as Function1<*, *>, impl, 390, 506)
                } else {
                    impl.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Any classId outside 0–4 renders SentInvitesTab.
                val composer = p1 as Composer
                AuthScreenKt.SentInvitesTab(items, function, composer, AnchoredGroupPath.updateChangedFlags(1))
                return unit
            }
        }
    }
}
