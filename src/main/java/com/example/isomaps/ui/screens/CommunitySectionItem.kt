/*
 * Lazy list item that renders one of three community sections, picked by the section index given
 * to the constructor.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import com.example.isomaps.model.Community

/** Lazy list item showing the header (0), sub info (1) or info tab (other) of [community]. */
class CommunitySectionItem(
    val community: Community,
    val section: Int
) : (LazyItemScopeImpl, Composer, Int) -> Unit {
    override fun invoke(itemScope: LazyItemScopeImpl, composer: Composer, intValue: Int) {
        // Skips when the flags show no change and recomposition is not forced; otherwise it calls
        // the chosen section composable, passing Community.$stable as its flags.
        val shouldRun = (intValue and 0x11) != 16
        val impl = composer as ComposerImpl
        if (impl.shouldExecute(shouldRun, intValue and 1)) {
            when (section) {
                0 -> CommunityDetailScreenKt.CommunityHeader(community, impl, Community.`$stable`)
                1 -> CommunityDetailScreenKt.CommunitySubInfo(community, impl, Community.`$stable`)
                else -> CommunityDetailScreenKt.InfoTabContent(community, impl, Community.`$stable`)
            }
        } else {
            impl.skipToGroupEnd()
        }
    }
}
