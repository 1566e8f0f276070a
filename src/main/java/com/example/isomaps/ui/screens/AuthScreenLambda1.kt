/*
 * Wraps four composables in parameterless composable lambdas so they can be passed around as slot
 * content. Each factory captures its arguments when it is called and forwards them unchanged, in
 * the same order, to AuthScreen, TraceRow, AnimatedTrackingStatusStrip or MemberRow. The wrapped
 * composable runs only when the returned lambda is invoked during composition, and it always sees
 * the captured values, never newer ones.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import com.example.isomaps.components.AnimatedTrackingStatusStrip
import com.example.isomaps.components.TraceRow
import com.example.isomaps.model.ChatMember
import com.example.isomaps.model.Hike
import com.example.isomaps.viewmodel.AuthenticationViewModel

fun authScreenContent(
    navController: NavHostController,
    viewModel: AuthenticationViewModel,
    firstFlag: Boolean,
    secondFlag: Boolean
): @Composable () -> Unit = {
    AuthScreen(navController, viewModel, firstFlag, secondFlag)
}

fun traceRowContent(
    hike: Hike,
    firstFlag: Boolean,
    secondFlag: Boolean,
    action: () -> Unit
): @Composable () -> Unit = {
    TraceRow(hike, firstFlag, secondFlag, action)
}

/**
 * A null time is passed straight through, so how it is shown is up to AnimatedTrackingStatusStrip.
 */
fun trackingStatusStripContent(
    firstFlag: Boolean,
    secondFlag: Boolean,
    time: Long?,
    modifier: Modifier
): @Composable () -> Unit = {
    AnimatedTrackingStatusStrip(firstFlag, secondFlag, time, modifier)
}

fun memberRowContent(
    member: ChatMember,
    firstFlag: Boolean,
    secondFlag: Boolean,
    action: () -> Unit
): @Composable () -> Unit = {
    MemberRow(member, firstFlag, secondFlag, action)
}
