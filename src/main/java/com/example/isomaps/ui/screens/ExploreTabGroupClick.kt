/*
 * A no-argument callback that passes the captured community to onGroupClick, and does the same
 * thing whatever classId holds.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.Community

class ExploreTabGroupClick(
    private val onGroupClick: (Community) -> Unit,
    private val group: Community,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> onGroupClick(group)
            else -> onGroupClick(group)
        }
    }

}
