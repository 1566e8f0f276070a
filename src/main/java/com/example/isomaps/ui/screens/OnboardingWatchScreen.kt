/*
 * Shows the smart-watch onboarding page and, on either button, saves flags, sends analytics and
 * ends onboarding through onDone. OnboardingWatchScreen builds a DiscoveryStore, logs the screen
 * view on first entry, and passes fixed Russian text, a tinted image and two click handlers to
 * OnboardingScreenContent, which only lays them out. Each handler first writes its own flag
 * ("pendingConnectedApps" or "watchPromptDismissed") and logs its leave action, then sends
 * "onboarding.completed", sets "isOnboardingCompleted" and calls onDone last. Because onDone runs
 * last, the caller takes control only after every preference write has been queued.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth

import androidx.compose.ui.unit.dp

import androidx.compose.foundation.background

import com.isomaps.R

import com.example.isomaps.ui.theme.TealGreen

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.util.Analytics

val IsomapsGreen = Color(0xFF649696)

@Composable
fun OnboardingWatchScreen(onDone: () -> Unit) {
    val context = LocalContext.current
    // remember keeps one DiscoveryStore for this screen across recompositions, so both click
    // handlers write through the same instance.
    val store = remember { DiscoveryStore(context) }

    // Keyed on Unit, the effect runs once when the screen enters composition and not on later
    // recompositions, so the view is logged once per visit.
    LaunchedEffect(Unit) {
        Analytics.onboardingScreenViewed(Analytics.Screen.WATCH)
        Analytics.register()
    }

    // Zero content insets stop the Scaffold from adding system-bar space to the padding it passes
    // down, so that padding stays zero here.
    Scaffold(
        containerColor = MaterialTheme.colorScheme.surface,
        contentWindowInsets = WindowInsets(0, 0, 0, 0)
    ) { padding ->
        OnboardingScreenContent(
            modifier = Modifier.padding(padding).fillMaxSize(),
            imageRes = R.drawable.onboarding_watch, 
            imageDescription = "Смарт-часы",
            backgroundTint = TealGreen,
            title = "Уведомления на руке",
            description = "Следите за входящими звонками и сообщениями, не доставая телефон. А также быстро отправляйте заметки прямо с запястья.",
            primaryButtonText = "Подключить приложение (позже)",
            onPrimaryClick = {
                store.prefs.edit().putBoolean("pendingConnectedApps", true).apply()
                Analytics.onboardingScreenLeft(Analytics.Screen.WATCH, Analytics.LeaveAction.CONNECT_WATCH)
                Analytics.send("onboarding.completed", emptyMap())
                store.prefs.edit().putBoolean("isOnboardingCompleted", true).apply()
                onDone()
            },
            secondaryButtonText = "Пропустить",
            onSecondaryClick = {
                store.prefs.edit().putBoolean("watchPromptDismissed", true).apply()
                Analytics.onboardingScreenLeft(Analytics.Screen.WATCH, Analytics.LeaveAction.SKIP)
                Analytics.send("onboarding.completed", emptyMap())
                store.prefs.edit().putBoolean("isOnboardingCompleted", true).apply()
                onDone()
            }
        )
    }
}

/** An onboarding page: picture on a tinted band, title, text, a main and a secondary action. */
@Composable
fun OnboardingScreenContent(
    modifier: Modifier,
    imageRes: Int,
    imageDescription: String,
    backgroundTint: Color,
    title: String,
    description: String,
    primaryButtonText: String,
    onPrimaryClick: () -> Unit,
    secondaryButtonText: String,
    onSecondaryClick: () -> Unit
) {
    // Children are centred horizontally, which matters for the secondary button because it is not
    // full width.
    androidx.compose.foundation.layout.Column(modifier, horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
        // weight(1f) gives the image all height left after the texts and buttons are measured, and
        // the tint fills that whole band behind the picture.
        androidx.compose.foundation.Image(
            androidx.compose.ui.res.painterResource(imageRes), imageDescription,
            Modifier.fillMaxWidth().weight(1f).background(backgroundTint)
        )
        // The title has no bottom padding; the description's 24dp padding on every side provides
        // the gap below it.
        androidx.compose.material3.Text(title, Modifier.padding(top = 24.dp, start = 24.dp, end = 24.dp), style = MaterialTheme.typography.headlineSmall)
        androidx.compose.material3.Text(description, Modifier.padding(24.dp), style = MaterialTheme.typography.bodyMedium)
        // The primary button spans the full width less 24dp on each side, while the secondary
        // button below wraps its text and keeps 24dp above the bottom edge.
        androidx.compose.material3.Button(onClick = onPrimaryClick, modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp)) { androidx.compose.material3.Text(primaryButtonText) }
        androidx.compose.material3.TextButton(onClick = onSecondaryClick, modifier = Modifier.padding(bottom = 24.dp)) { androidx.compose.material3.Text(secondaryButtonText) }
    }
}
