package com.example.isomaps.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.model.Activity
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogLambda
import com.example.isomaps.util.Analytics
import com.isomaps.R

/**
 * Onboarding of a new user in two steps: the welcome hero (step 0), then the choice of the sports
 * practised (step 1), saved for the account created next. [onNavigateBack] leaves the onboarding
 * from its first step; [onOpenAuth], when given, opens sign-in from the "I already have an
 * account" link and after the sports step (without it, the last step goes back).
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingScreen(
    onNavigateBack: () -> Unit,
    onOpenAuth: (() -> Unit)?
) {
    val context = LocalContext.current
    val step = remember { mutableIntStateOf(0) }
    val selectedIds = remember { mutableStateListOf<Int>() }
    val store = remember { DiscoveryStore(context) }
    var sports by remember { mutableStateOf<List<Activity>?>(null) }

    LaunchedEffect(step.intValue) {
        Analytics.onboardingScreenViewed(if (step.intValue == 0) Analytics.Screen.HOME else Analytics.Screen.SPORTS)
    }
    // The sports list comes from the localized catalog; an unavailable catalog shows an empty list
    LaunchedEffect(Unit) {
        sports = runCatching { SportsCatalog.get(context, ApiService(context).activityApi)?.activities }
            .getOrNull() ?: emptyList()
    }
    BackHandler(enabled = step.intValue == 1) { MapStateAction(step, 12).invoke() }

    if (step.intValue == 0) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.fillMaxWidth().height(320.dp)) {
                Image(
                    painter = painterResource(R.drawable.headerimage),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize()
                )
                IconButton(
                    onClick = onNavigateBack,
                    modifier = Modifier.statusBarsPadding().padding(start = 8.dp, top = 8.dp).align(Alignment.TopStart)
                ) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back)) }
            }
            Spacer(Modifier.height(8.dp))
            Image(
                painter = painterResource(R.drawable.isomapslogo),
                contentDescription = stringResource(R.string.cd_logo),
                modifier = Modifier.width(250.dp).padding(bottom = 12.dp)
            )
            Text(
                stringResource(R.string.auth_exploreNoCreditCard),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(24.dp))
            Button(
                onClick = { MapStateAction(step, 13).invoke() },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                shape = RoundedCornerShape(12.dp),
                contentPadding = PaddingValues(vertical = 14.dp)
            ) {
                Text(stringResource(R.string.onboarding_hero_cta), modifier = Modifier.padding(vertical = 4.dp), fontWeight = FontWeight.SemiBold)
            }
            if (onOpenAuth != null) {
                TextButton(onClick = ClickAction(13, onOpenAuth), modifier = Modifier.padding(bottom = 24.dp)) {
                    Text(stringResource(R.string.onboarding_hero_login), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            IconButton(onClick = { MapStateAction(step, 12).invoke() }) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.common_back))
            }
            Text(stringResource(R.string.goals_choose_sport), style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
            val list = sports
            val listState = rememberUpdatedState(list.orEmpty())
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                if (list == null) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    FlowRow(
                        modifier = Modifier.verticalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        list.forEach { sport ->
                            val selected = sport.id in selectedIds
                            FilterChip(
                                selected = selected,
                                onClick = { if (selected) selectedIds.remove(sport.id) else selectedIds.add(sport.id) },
                                label = { Text(sport.name) }
                            )
                        }
                    }
                }
            }
            Button(
                onClick = { NluSearchDialogLambda(store, selectedIds, listState, onOpenAuth ?: onNavigateBack, 19).invoke() },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                contentPadding = PaddingValues(vertical = 14.dp)
            ) { Text(stringResource(R.string.onboarding_continue)) }
        }
    }
}
