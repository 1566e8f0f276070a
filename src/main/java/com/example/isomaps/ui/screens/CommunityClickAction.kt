package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import com.example.isomaps.model.Community
import java.util.Locale

/**
 * Click handler on a community: [classId] 0 clears [dialogState] and opens the community page;
 * any other id opens the page for premium-only communities the user has no access to,
 * and otherwise sets [dialogState] to true.
 */
class CommunityClickAction(
    val community: Community,
    val onGoLogin: (String) -> Unit,
    val dialogState: MutableState<Boolean?>,
    val classId: Int,
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                dialogState.value = null
                // The path is /<language>/community/<slug>-<id>. With language en, slug hikers and
                // id 42 it gives /en/community/hikers-42. A null slug gives /en/community/-42.
                onGoLogin("/" + Locale.getDefault().language + "/community/" + community.slug.orEmpty() + "-" + community.id)
            }
            else -> {
                // Locked premium communities open the page instead of setting the dialog.
                if (community.premium_only && !community.is_premium_member) {
                    onGoLogin("/" + Locale.getDefault().language + "/community/" + community.slug.orEmpty() + "-" + community.id)
                } else {
                    dialogState.value = true
                }
            }
        }
    }
}
