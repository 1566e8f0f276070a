/*
 * Holds the arguments for PublicFoldersTab and renders it as a composable function object. All
 * three classId branches make the same call with the same five captured values, so the output
 * never depends on classId.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

internal class TracesScreenLambda40(
    private val folders: List<com.example.isomaps.model.Folder>,
    private val messages: List<com.example.isomaps.model.Folder>,
    private val isSimple: kotlin.Boolean,
    private val onMessageClick: Function1<com.example.isomaps.model.Folder, Unit>,
    private val onFolderClick: Function1<com.example.isomaps.model.Folder, Unit>,
    flags: Int,
    private val classId: Int
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // The lambda is created and called in the same invocation, so PublicFoldersTab always sees
        // the lists and callbacks captured at construction.
        val content: @Composable () -> Unit = {
            when (classId) {
                0 -> {
                    PublicFoldersTab(folders, messages, isSimple, onMessageClick, onFolderClick)
                }
                1 -> {
                    PublicFoldersTab(folders, messages, isSimple, onMessageClick, onFolderClick)
                }
                else -> {
                    PublicFoldersTab(folders, messages, isSimple, onMessageClick, onFolderClick)
                }
            }
        }
        // Restart block: ignores the incoming flags and always recomposes
        content()
    }
}
