/*
 * Every kind does the same thing. It sets shownState to false first and then calls onComment with
 * the stored comment, so the state change is made before the callback runs.
 */
package com.example.isomaps.ui.activities

import androidx.compose.runtime.MutableState

import com.example.isomaps.model.Comment

class CommentsSectionLambda32(
    val onComment: (Comment) -> Unit,
    val comment: Comment,
    val shownState: MutableState<Boolean>,
    val kind: Int
) : () -> Unit {

    override operator fun invoke() {
        when (kind) {
            0 -> {
                shownState.value = false
                onComment.invoke(comment)
            }

            1 -> {
                shownState.value = false
                onComment.invoke(comment)
            }

            else -> {
                shownState.value = false
                onComment.invoke(comment)
            }
        }
    }
}
