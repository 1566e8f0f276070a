/*
 * Lays out the onboarding home screen as one scrolling, horizontally centred column and reports
 * two analytics events for it: a view when the screen enters composition and a leave when the
 * start button is pressed. Navigation belongs to the caller, and each of the three callbacks runs
 * on its click. All visible text comes from string resources, so wording changes belong there
 * rather than in this layout.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.Analytics
import com.isomaps.R

/**
 * First screen of a signed-out user: the header picture, the logo, the start button that leads to
 * sign-in, and the links to the terms of use and the privacy policy.
 */
@Composable
fun WelcomeScreen(
    onGetStartedClick: () -> Unit,
    onPrivacyPolicyClick: () -> Unit,
    onTermsClick: () -> Unit
) {
    // Keyed on Unit, so the view event fires once each time the screen enters composition, not on
    // every recomposition; it fires again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) {
        Analytics.onboardingScreenViewed(Analytics.Screen.HOME)
    }
    // The scroll lets the content fit short screens, since the 280 dp header plus logo, texts and
    // button can be taller than the display. The navigation-bar padding keeps the bottom links
    // clear of the system bar.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(280.dp)
        ) {
            // Crop fills the fixed-height box and trims overflow instead of letterboxing. The null
            // description marks the picture as decorative for screen readers, while the logo below
            // gets a spoken label.
            Image(
                painter = painterResource(R.drawable.headerimage),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxSize()
            )
        }
        Spacer(Modifier.height(8.dp))
        Image(
            painter = painterResource(R.drawable.isomapslogo),
            contentDescription = stringResource(R.string.cd_logo),
            modifier = Modifier
                .width(250.dp)
                .padding(bottom = 12.dp)
        )
        Text(
            stringResource(R.string.auth_explore),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(4.dp))
        Text(
            stringResource(R.string.auth_exploreNoCreditCard),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
        Spacer(Modifier.height(24.dp))
        // The leave event with the CTA action is logged before onGetStartedClick runs, so it comes
        // before any navigation the caller starts.
        Button(
            onClick = {
                Analytics.onboardingScreenLeft(Analytics.Screen.HOME, Analytics.LeaveAction.CTA)
                onGetStartedClick()
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp),
            shape = RoundedCornerShape(12.dp),
            contentPadding = PaddingValues(vertical = 14.dp)
        ) {
            Text(stringResource(R.string.onboarding_hero_cta), fontWeight = FontWeight.SemiBold)
        }
        Spacer(Modifier.height(16.dp))
        Text(
            stringResource(R.string.auth_terms),
            modifier = Modifier.padding(horizontal = 24.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(bottom = 24.dp)
        ) {
            // These two links hand their clicks straight to the callbacks and log no leave event,
            // unlike the start button.
            TextButton(onClick = onTermsClick) { Text(stringResource(R.string.paywall_terms)) }
            TextButton(onClick = onPrivacyPolicyClick) { Text(stringResource(R.string.paywall_policy)) }
        }
    }
}
