package com.example.isomaps.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.format.DateTimeFormatter

/**
 * The compact plan-outing submit: plans walk [walkId] (capacity [capacity]) at the moment held in
 * [timeState] (epoch millis; nothing is sent without one). [savingState] is true while it runs;
 * a refusal's message goes to [errorState], a success shows the registered toast.
 */
class PlanOutingSubmitClick(
    private val walkId: Int,
    private val capacity: Int,
    private val context: Context,
    private val savingState: MutableState<*>,
    private val timeState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val service: ApiService,
    private val scope: CoroutineScope,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val start = timeState.value as Long? ?: return
        val saving = savingState as MutableState<Boolean>
        val error = errorState as MutableState<String?>
        saving.value = true
        error.value = null
        scope.launch {
            val result = ApiClient.updateUserIntent(service, DateTimeFormatter.ISO_INSTANT.format(Instant.ofEpochMilli(start)), true,
                capacity, walkId, context.getString(R.string.plan_outing_button))
            saving.value = false
            result.onSuccess { Toast.makeText(context, R.string.outing_join_registered, Toast.LENGTH_SHORT).show() }
                .onFailure { error.value = it.message ?: it.javaClass.simpleName }
        }
    }
}

/** The label of the compact plan-outing submit button. */
val PlanOutingButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.plan_outing_dialog_confirm)) }
