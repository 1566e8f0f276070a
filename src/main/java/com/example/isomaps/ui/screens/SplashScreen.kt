package com.example.isomaps.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * First screen: the logo fades in, then, once the stored session has been read
 * ([isSessionReady]), the app goes on to the map for a signed-in user and to the welcome screen
 * otherwise. Each navigation callback is called at most once.
 */
@Composable
fun SplashScreen(
    isAuthenticated: Boolean,
    isSessionReady: Boolean,
    onNavigateToHome: () -> Unit,
    onNavigateToWelcome: () -> Unit
) {
    val logoAlpha = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        logoAlpha.animateTo(1f, animationSpec = tween(durationMillis = 600))
    }
    // Waits for the animation and for the session; a session read later restarts the effect
    LaunchedEffect(isSessionReady, isAuthenticated) {
        if (!isSessionReady) return@LaunchedEffect
        logoAlpha.animateTo(1f, animationSpec = tween(durationMillis = 600))
        if (isAuthenticated) onNavigateToHome() else onNavigateToWelcome()
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = painterResource(R.drawable.isomapslogo),
            contentDescription = stringResource(R.string.cd_logo),
            modifier = Modifier
                .width(250.dp)
                .alpha(logoAlpha.value)
        )
    }
}
