/*
 * Draws the bottom bar's menu as one AnimatedContent keyed on the Boolean in tracesMenuOpen, so
 * writing that state is what switches between the two menu levels. Every state, callback and flag
 * passed in goes unchanged to MainNavigationLambda112, which builds the content for the level
 * value it is given. Because the transition spec is built once by remember, recompositions reuse
 * the same object. Apart from reading tracesMenuOpen.value, this function neither reads nor writes
 * any of the states itself.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.example.isomaps.network.ApiService
import kotlinx.coroutines.CoroutineScope

/**
 * The hamburger menu of the bottom bar (its lowered body is MainNavigationLambda34): the main
 * menu and the traces submenu of MainNavigationLambda112, sliding into each other when
 * [tracesMenuOpen] changes.
 */
@Composable
fun MainMenuContent(
    context: Context,
    tracesMenuOpen: MutableState<Boolean>,
    menuOpen: MutableState<Boolean>,
    lockedFeature: MutableState<String?>,
    showPaywall: MutableState<Boolean>,
    userState: MutableState<*>,
    shareState: MutableState<*>,
    shareResultState: MutableState<*>,
    sosVisible: MutableState<*>,
    sosInProgress: MutableState<*>,
    sosMessage: MutableState<*>,
    sosError: MutableState<*>,
    sosContacts: MutableState<*>,
    navController: NavHostController,
    apiService: ApiService,
    onPeakRecognition: () -> Unit,
    scope: CoroutineScope,
    drawTraceEnabled: Boolean,
    loopEnabled: Boolean,
    isLoggedOut: Boolean,
    peakRecognitionEnabled: Boolean,
) {
    // The transition spec is created once and kept across recompositions
    val transitionSpec = remember { MainNavigationKtExternalSyntheticLambda3(1) }
    // The suppression covers casting the remembered spec to the generic transition function type,
    // which type erasure keeps from being checked at run time. While a slide runs, AnimatedContent
    // composes both the outgoing and the incoming level, each with its own selection value.
    // Content built from selection therefore stays tied to its level, even though tracesMenuOpen
    // already holds the new value.
    @Suppress("UNCHECKED_CAST")
    AnimatedContent(
        targetState = tracesMenuOpen.value,
        transitionSpec = transitionSpec as AnimatedContentTransitionScope<Boolean>.() -> ContentTransform,
        label = "menuLevel"
    ) { selection ->
        MainNavigationLambda112(
            context, tracesMenuOpen, menuOpen, lockedFeature, showPaywall, userState, shareState, shareResultState,
            sosVisible, sosInProgress, sosMessage, sosError, sosContacts, navController, apiService,
            onPeakRecognition, scope, drawTraceEnabled, loopEnabled, isLoggedOut, peakRecognitionEnabled
        )(this, selection)
    }
}
