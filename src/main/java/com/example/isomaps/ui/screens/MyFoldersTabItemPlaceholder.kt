/*
 * Maps a list position to null for every classId, after first reading the item at that position.
 */
package com.example.isomaps.ui.screens

import kotlin.jvm.internal.Lambda

class MyFoldersTabItemPlaceholder(private val items: List<Any?>, private val classId: Int) : Lambda<Any?>(1), (Int) -> Any? {
    // The item is read, but no content type is assigned.
    override fun invoke(index: Int): Any? {
        when (this.classId) {
            0 -> this.items[index]
            1 -> this.items[index]
            2 -> this.items[index]
            3 -> this.items[index]
            4 -> this.items[index]
            5 -> this.items[index]
            6 -> this.items[index]
            else -> this.items[index]
        }
        // Reaching this line means the index was in range, because an out-of-range index throws
        // from items[index] first.
        return null
    }
}
