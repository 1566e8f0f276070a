/*
 * Bundles fourteen branches behind one two-argument function object, choosing which one runs by
 * the integer kind and casting the two stored values first and second to the types that branch
 * expects. Every branch except kind 3 treats the call arguments as a Composer and an Int of change
 * flags and hands them to compose, which runs a composable body. These bodies are chip toggles,
 * confirm buttons, an avatar viewer, top bars, a text field container or a metric label. Kind 3
 * instead reads its arguments as a success flag and an optional message and responds with a toast
 * and a calendar entry.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.model.Activity
import com.example.isomaps.model.AppNotification
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.MetricDef
import com.example.isomaps.model.Outing
import com.example.isomaps.model.User
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.viewmodel.PrivacySettingsViewModel
import com.example.isomaps.viewmodel.ReferralViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.isomaps.R

/**
 * kind picks the branch in invoke, and first and second hold whatever that branch casts them to,
 * so a kind paired with values of other types fails with ClassCastException when invoked, not at
 * construction.
 */
class `StatsScreenLambda11`(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function2<Any?, Any?, Unit> {
    /**
     * Reorders its arguments into the primary constructor: first and function become first and
     * second, and the Int named ignored is dropped.
     */
    constructor(first: Any?, function: Function0<Unit>, ignored: Int, kind: Int) :
        this(kind, first, function)

    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(p1: Any?, p2: Any?) {
        // Any kind outside 0 to 12 lands in the else branch, which casts first to Activity and
        // second to a no-argument callback.
        when (kind) {
            0 -> compose(p1, p2) { renderSportToggles(first as SportMetric, second as Function1<SportMetric, Unit>) }
            1 -> compose(p1, p2) { FriendRow(first as ChatFriend, second as Function0<Unit>) }
            2 -> compose(p1, p2) { NotificationRow(first as AppNotification, second as Function0<Unit>) }
            3 -> {
                val context = first as Context
                val outing = second as Outing
                // p1 is cast to a non-null Boolean. True shows the registered toast and then calls
                // addToCalendar with the same context and outing. False shows p2 as a toast only
                // when it is not null, so a failure without a message gives no feedback.
                if (p1 as Boolean) {
                    Toast.makeText(context, R.string.outing_join_registered, Toast.LENGTH_SHORT).show()
                    addToCalendar(context, outing)
                } else {
                    val message = p2 as String?
                    if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
            4 -> compose(p1, p2) { renderPrivacyButton(first as PrivacySettingsViewModel, second as androidx.compose.runtime.MutableState<Boolean>) }
            5 -> compose(p1, p2) { PrivacySettingsScreen(first as PrivacySettingsViewModel, second as Function0<Unit>) }
            6 -> compose(p1, p2) { renderProfileHeader(first as State<User?>, second as androidx.compose.runtime.MutableState<Boolean>) }
            7 -> compose(p1, p2) { ReferralScreen(first as ReferralViewModel, second as Function0<Unit>) }
            8 -> compose(p1, p2) {
                // Draws only the outlined container for an enabled, non-error field with an 8 dp
                // corner radius, using the stored interaction source and colors.
                OutlinedTextFieldDefaults.Container(
                    enabled = true,
                    isError = false,
                    interactionSource = first as MutableInteractionSource,
                    colors = second as TextFieldColors,
                    shape = RoundedCornerShape(8.dp),
                )
            }
            9 -> compose(p1, p2) { renderSettingsButton(first as SettingsViewModel, second as androidx.compose.runtime.MutableState<Boolean>) }
            10 -> compose(p1, p2) { renderSeriesToggles(first as SeriesMetric, second as Function1<SeriesMetric, Unit>) }
            11 -> compose(p1, p2) { renderTopBar(first as State<*>, second as Function0<Unit>) }
            12 -> compose(p1, p2) {
                val def = first as MetricDef?
                val fallback = second as String
                // A null def yields the fallback: with def null and fallback "Distance", the label
                // reads "Distance" at 16 sp.
                val label = def?.label ?: fallback
                Text(label, fontSize = 16.sp)
            }
            else -> compose(p1, p2) { renderActivityTopBar(first as Activity, second as Function0<Unit>) }
        }
    }

    // Runs composable content with the composer and change flags this function was invoked with.
    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
        (content as (Composer, Int) -> Unit).invoke(composer as Composer, changed as Int)
    }

    @Composable
    private fun renderSportToggles(selected: SportMetric, onSelect: (SportMetric) -> Unit) {
        // Modifier order matters here. clip shapes the pill first so the card2 background fills
        // only the rounded shape, and padding comes last so the 2 dp gap sits inside the colored
        // pill around the chips.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(Tokens.Colors.card2)
                .padding(2.dp),
        ) {
            // Each chip reports its own constant through onSelect and is marked selected by
            // equality with the current value. The two chips here are distance and total time.
            SeriesToggleChip(R.string.stats_series_distance, onClick = { onSelect(SportMetric.DISTANCE) }, selected = selected == SportMetric.DISTANCE)
            SeriesToggleChip(R.string.stats_total_time, onClick = { onSelect(SportMetric.TIME) }, selected = selected == SportMetric.TIME)
        }
    }

    @Composable
    private fun renderSeriesToggles(selected: SeriesMetric, onSelect: (SeriesMetric) -> Unit) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(999.dp))
                .background(Tokens.Colors.card2)
                .padding(2.dp),
        ) {
            // Builds the same pill as the sport toggles but for elevation and distance, and the
            // distance chip reuses the same string resource as the sport distance chip.
            SeriesToggleChip(R.string.stats_series_elevation, onClick = { onSelect(SeriesMetric.ELEVATION) }, selected = selected == SeriesMetric.ELEVATION)
            SeriesToggleChip(R.string.stats_series_distance, onClick = { onSelect(SeriesMetric.DISTANCE) }, selected = selected == SeriesMetric.DISTANCE)
        }
    }

    @Composable
    private fun renderPrivacyButton(
        viewModel: PrivacySettingsViewModel,
        showPrivacy: androidx.compose.runtime.MutableState<Boolean>,
    ) {
        // Passes the MutableState itself, not its value, so the view model receives the flag to
        // act on. The button label is the platform OK string.
        TextButton(onClick = { viewModel.toggle(showPrivacy) }) {
            Text(stringResource(android.R.string.ok))
        }
    }

    @Composable
    private fun renderSettingsButton(
        viewModel: SettingsViewModel,
        showSettings: androidx.compose.runtime.MutableState<Boolean>,
    ) {
        // Mirrors the privacy button, handing the MutableState to the settings view model on
        // click.
        TextButton(onClick = { viewModel.toggle(showSettings) }) {
            Text(stringResource(android.R.string.ok))
        }
    }

    @Composable
    private fun renderProfileHeader(
        user: State<User?>,
        showFullAvatar: androidx.compose.runtime.MutableState<Boolean>,
    ) {
        // The close button is declared after the image, so it is drawn on top in the top-right
        // corner and its taps go to the button rather than the image's click handler.
        Box(modifier = Modifier.background(Color.Black).fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Tapping anywhere on the image flips showFullAvatar, while the close button only ever
            // sets it to false. A null user gives the image a null model.
            AsyncImage(
                model = user.value?.avatarUrlWithHash,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize().clickable { showFullAvatar.value = !showFullAvatar.value },
            )
            IconButton(
                onClick = { showFullAvatar.value = false },
                modifier = Modifier.align(Alignment.TopEnd),
            ) {
                Icon(Icons.Filled.Close, contentDescription = null)
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderTopBar(state: State<*>, onBack: Function0<Unit>) {
        // The title shows state.value through toString, so a value of 42 reads "42" and a null
        // value reads as an empty string. onBack is wired straight to the back arrow.
        TopAppBar(
            title = { Text(state.value?.toString().orEmpty()) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun renderActivityTopBar(activity: Activity, onBack: Function0<Unit>) {
        // Uses the activity's toString as the title, with the same back arrow wiring as
        // renderTopBar.
        TopAppBar(
            title = { Text(activity.toString()) },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = null)
                }
            },
        )
    }
}
