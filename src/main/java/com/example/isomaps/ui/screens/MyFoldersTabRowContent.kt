/*
 * Builds the composable content for one of two kinds of row: a folder row with a delete action, or
 * Open and Delete buttons for an invite. The constructor that is called sets classId, and invoke
 * uses it to choose a builder and then runs the content that builder returns. The fields are
 * stored untyped, and each builder casts them back to the shapes its constructor stored.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.Folder
import com.example.isomaps.model.UserInvite

/**
 * Each instance is itself composable content with no parameters, and everything it shows comes
 * from the three fields set by its constructor.
 */
class MyFoldersTabRowContent : @Composable () -> Unit {
    val folder: Any?
    val onOpenFolder: Function1<*, *>
    val deleteThis: Function<*>
    private val classId: Int

    public constructor(folder: Folder, onOpenFolder: ((Folder) -> Unit), deleteThis: (() -> Unit)) {
        this.classId = 0
        this.folder = folder
        this.onOpenFolder = onOpenFolder
        this.deleteThis = deleteThis
    }

    /**
     * Here the folder field holds the invite, and both callbacks take the invite, so deleteThis
     * has a different shape than in the folder case.
     */
    public constructor(onOpenFolder: ((UserInvite) -> Unit), invite: UserInvite, deleteThis: ((UserInvite) -> Unit)) {
        this.classId = 1
        this.folder = invite
        this.onOpenFolder = onOpenFolder
        this.deleteThis = deleteThis
    }

    @Composable
    override fun invoke() {
        run {
            val content: @Composable () -> Unit = when (this.classId) {
                0 -> folderRow()
                else -> inviteActions()
            }
            // A composable lambda compiles to a (Composer, Int) function; run it in the caller's composition.
            content()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun folderRow(): @Composable () -> Unit {
        // These unchecked casts hold only because classId 0 is set by the Folder constructor
        // alone.
        val folder = this.folder as Folder
        val openFolder = this.onOpenFolder as (Folder) -> Unit
        val delete = this.deleteThis as () -> Unit
        return {
            // The open callback is wrapped so that FolderRow gets a no-argument action bound to
            // this folder, while delete is passed through unchanged.
            FolderRow(folder, true, { openFolder(folder) }, delete, Icons.Default.Delete)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun inviteActions(): @Composable () -> Unit {
        val invite = this.folder as UserInvite
        val openFolder = this.onOpenFolder as (UserInvite) -> Unit
        val delete = this.deleteThis as (UserInvite) -> Unit
        return {
            // Both buttons have a 32 dp height and 12 dp horizontal padding with no vertical
            // padding, and the row places 8 dp between them.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                FilledTonalButton({
                    openFolder(invite)
                }, modifier = Modifier.height(32.dp), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)) {
                    Text("Open", fontSize = 14.sp)
                }
                OutlinedButton({
                    delete(invite)
                }, modifier = Modifier.height(32.dp), contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp)) {
                    Text("Delete", fontSize = 14.sp)
                }
            }
        }
    }
}
