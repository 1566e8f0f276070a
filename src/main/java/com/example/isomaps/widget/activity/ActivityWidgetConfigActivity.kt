/*
 * Lets the user pick a time period for an activity home-screen widget while it is being placed,
 * then saves that choice into the widget's Glance state. onCreate reads the widget id from the
 * launching intent, sets a cancelled result up front and shows the Compose UI. ConfigContent holds
 * the selected period key in one state object that ConfigScreen reads and writes. The confirm
 * button calls confirmSelection, which reports success to the host, stores the key under
 * PERIOD_KEY, starts a one-time ActivityWidgetWorker run, asks ActivityWidgetReceiver to schedule
 * more runs, redraws the widget and closes the activity.
 */
package com.example.isomaps.widget.activity

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.work.OneTimeWorkRequest
import com.example.isomaps.widget.worker.ActivityWidgetWorker
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class ActivityWidgetConfigActivity : ComponentActivity() {
    /**
     * Runs on the main dispatcher; the SupervisorJob keeps one failed launch from cancelling the
     * scope for later launches.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both a null intent and absent extras fall back to INVALID_APPWIDGET_ID, so every route
        // without an id ends at the early finish below.
        val appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        )
            ?: AppWidgetManager.INVALID_APPWIDGET_ID

        // Draws edge to edge; ConfigScreen's navigationBarsPadding keeps the confirm button clear
        // of the navigation bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Set before anything else so that backing out, or the early finish below, reports a
        // cancelled configuration to the widget host.
        setResult(RESULT_CANCELED)

        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish()
            return
        }

        setContent {
            ConfigContent(
                appWidgetId = appWidgetId,
                activity = this
            )
        }
    }

    companion object {
        /** A period option tapped: it becomes the selection (GearScreenKtExternalSyntheticLambda35 kind 4). */
        fun onOptionSelected(selected: MutableState<String>, key: String): Any? { selected.value = key; return Unit }

        /** A period option confirmed: the selection is set to it (kind 5). */
        fun onOptionConfirmed(selected: MutableState<String>, key: String): Any? { selected.value = key; return Unit }
    }

    /**
     * Reports RESULT_OK with the widget id at once, then does the suspending Glance and
     * WorkManager work in a coroutine and only finishes the activity after all of it.
     */
    internal fun confirmSelection(appWidgetId: Int, selected: MutableState<String>) {
        setResult(
            RESULT_OK,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        )
        scope.launch {
            // Maps the platform widget id to the GlanceId that Glance's state and update calls
            // need.
            val glanceId = GlanceAppWidgetManager(this@ActivityWidgetConfigActivity)
                .getGlanceIdBy(appWidgetId)
            updateAppWidgetState(
                this@ActivityWidgetConfigActivity,
                PreferencesGlanceStateDefinition,
                glanceId
            ) { prefs ->
                prefs.toMutablePreferences().apply {
                    // Stores the key string, such as "last_7_days", and never the localized label,
                    // so the saved value does not depend on the device language.
                    this[PERIOD_KEY] = selected.value
                }
            }
            // Run the worker once right away, then schedule it through the receiver.
            androidx.work.WorkManager.getInstance(this@ActivityWidgetConfigActivity)
                .enqueue(OneTimeWorkRequest.Builder(ActivityWidgetWorker::class.java).build())
            com.example.isomaps.widget.activity.ActivityWidgetReceiver.scheduleWorker(this@ActivityWidgetConfigActivity)
            // Runs after the state write, so the redraw reads the newly saved period.
            ActivityWidget().update(this@ActivityWidgetConfigActivity, glanceId)
            finish()
        }
    }
}

@Composable
internal fun ConfigContent(appWidgetId: Int, activity: ActivityWidgetConfigActivity) {
    // Each pair is a stored key and its displayed label; the keys here are the only values the
    // selection can take.
    val periodOptions = listOf(
        "this_week" to stringResource(R.string.widget_period_this_week),
        "last_7_days" to stringResource(R.string.widget_period_last_7_days),
        "this_month" to stringResource(R.string.widget_period_this_month),
        "this_year" to stringResource(R.string.widget_period_this_year),
    )
    // Defaults to "this_week", so confirming without a tap saves that period; remember keeps the
    // choice across recompositions.
    val selected = remember { mutableStateOf("this_week") }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = Color(0xFF0D2818)
    ) {
        ConfigScreen(
            periodOptions = periodOptions,
            appWidgetId = appWidgetId,
            activity = activity,
            selected = selected
        )
    }
}

@Composable
private fun ConfigScreen(
    periodOptions: List<Pair<String, String>>,
    appWidgetId: Int,
    activity: ActivityWidgetConfigActivity,
    selected: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(Modifier.height(32.dp))
        Text(
            text = stringResource(R.string.widget_activity_config_title),
            color = Color.White,
            fontSize = 22.sp
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.widget_activity_config_subtitle),
            color = Color.White.copy(alpha = 0.7f),
            fontSize = 14.sp
        )
        Spacer(Modifier.height(24.dp))

        // Tapping a row and tapping its radio button both set the same key, so either one selects
        // the option and highlights that row.
        periodOptions.forEach { (key, label) ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp)
                    .background(
                        color = if (selected.value == key) Color(0xFF1B5C3A) else Color.Transparent,
                        shape = androidx.compose.foundation.shape.RoundedCornerShape(8.dp)
                    )
                    .clickable { selected.value = key }
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                RadioButton(
                    selected = selected.value == key,
                    onClick = { selected.value = key },
                    colors = RadioButtonDefaults.colors(
                        selectedColor = Color(0xFF34C759),
                        unselectedColor = Color.White.copy(alpha = 0.5f)
                    )
                )
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 8.dp),
                    color = Color.White,
                    fontSize = 16.sp
                )
            }
        }

        // The weighted spacer takes the leftover height and pushes the confirm button to the
        // bottom of the column.
        Spacer(Modifier.weight(1f))
        // Passes the shared state object and not its current value, so confirmSelection reads the
        // selection at the time it writes it.
        TextButton(
            onClick = { activity.confirmSelection(appWidgetId, selected) },
            modifier = Modifier.fillMaxWidth()
        ) {
            Text(stringResource(R.string.widget_activity_config_confirm))
        }
    }
}
