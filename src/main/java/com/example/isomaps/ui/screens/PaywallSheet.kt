package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.PricingHelper
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.LayerViewModelOpenAccoutSubscriptionsSso1
import com.isomaps.R
import kotlinx.coroutines.launch

/**
 * The subscription offer. Buying happens on the web site: the button opens the account's
 * subscriptions page (signed in through SSO when the server grants it) and closes the sheet.
 * [feature] names the premium feature that was refused, if any; [source] says where the sheet was
 * opened from, for the analytics.
 */
@Composable
fun PaywallSheet(
    layerViewModel: LayerViewModel,
    feature: String?,
    source: String,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    LaunchedEffect(source, feature) {
        recordPaywallViewed(source)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(horizontal = 24.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            stringResource(if (feature != null) R.string.paywall_limitReachedTitle else R.string.discovery_post_title),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        Text(
            PricingHelper.yearlyFormatted(context),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Bold
        )
        Text(
            stringResource(R.string.paywall_7days),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Button(
            onClick = {
                Analytics.checkoutInitiated("yearly", source, feature)
                // Runs in the view model's scope so the page still opens once the sheet is gone
                layerViewModel.viewModelScope.launch {
                    LayerViewModelOpenAccoutSubscriptionsSso1(context).openAccoutSubscriptionsSso()
                }
                onDismiss()
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            contentPadding = PaddingValues(vertical = 14.dp)
        ) { Text(stringResource(R.string.discovery_post_cta), fontWeight = FontWeight.SemiBold) }
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.btn_cancel)) }
        Row(horizontalArrangement = Arrangement.Center) {
            TextButton(onClick = openLocalizedTermsOfServiceAction(context)) {
                Text(stringResource(R.string.paywall_terms), style = MaterialTheme.typography.bodySmall)
            }
            TextButton(onClick = openLocalizedPrivacyPolicyAction(context)) {
                Text(stringResource(R.string.paywall_policy), style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
