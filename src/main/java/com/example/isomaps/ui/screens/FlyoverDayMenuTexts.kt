package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable

/*
 * Labels of the day menu of the film composer (move up, move down, remove): the slot contents 1, 2
 * and 3 of FoldersScreenContent.
 */

val moveUpMenuText: @Composable () -> Unit = { FoldersScreenContent(1)() }

val moveDownMenuText: @Composable () -> Unit = { FoldersScreenContent(2)() }

val removeMenuText: @Composable () -> Unit = { FoldersScreenContent(3)() }
