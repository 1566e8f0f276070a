/*
 * Adapts a folder-open callback to a no-argument function: class id 3 passes the whole Folder, and
 * every other id passes only folder.id.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.model.Folder

class MyFoldersTabOpenLambda(val onOpenFolder: (Any?) -> Unit, val folder: Folder, val classId: Int) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> onOpenFolder(folder.id)
            1 -> onOpenFolder(folder.id)
            2 -> onOpenFolder(folder.id)
            3 -> onOpenFolder(folder)
            4 -> onOpenFolder(folder.id)
            else -> onOpenFolder(folder.id)
        }
    }
}
