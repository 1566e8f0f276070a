package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/**
 * flags is taken but never stored or read.
 */
internal class TracesScreenLambda40(
    private val folders: List<Any>,
    private val messages: List<Any>,
    private val isSimple: kotlin.Boolean,
    private val onMessageClick: Function1<Any, Unit>,
    private val onFolderClick: Function1<Any, Unit>,
    flags: Int,
    private val classId: Int
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = {
            when (classId) {
                // All three branches make the same PublicFoldersTab call with the same arguments,
                // so classId does not change the output.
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
        // Restart block: ignores the incoming flags and always recomposes;
        // a composable lambda is compiled to a (Composer, Int) function
        @Suppress("UNCHECKED_CAST")
        val block = content as (Composer, Int) -> Unit
        block(composer, 1)
    }
}
