package com.example.isomaps.ui.screens

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.example.isomaps.model.CreateDmBody
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.model.SearchInterpretation
import com.example.isomaps.navigation.loadSosContacts
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.EmergencyNumbers
import com.example.isomaps.viewmodel.openFlyover
import io.sentry.android.core.SentryLogcatAdapter

// The search commands' work (SettingsScreenKtExternalSyntheticLambda14 id 1).

/**
 * "send_sos": the SOS contacts are loaded (loadSosContacts): none → "no contacts" dialog, some →
 * the countdown, a failure → the Call 112 dialog. The states come in the loader's order.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun sendSos(
    api: ApiService,
    showNoContacts: MutableState<Any?>,
    sosContacts: MutableState<Any?>,
    showCountdown: MutableState<Any?>,
    showCall112: MutableState<Any?>,
    loading: MutableState<Boolean>,
) = loadSosContacts(
    api, showNoContacts as MutableState<Boolean>, sosContacts as MutableState<List<EmergencyContact>>,
    showCountdown as MutableState<Boolean>, showCall112 as MutableState<Boolean>, loading,
)

/** "flyover": opens the activity's flyover (openFlyover), titled with the activity's name. */
internal suspend fun startFlyover(interpretation: SearchInterpretation, api: ApiService, activityId: Int, context: Context) =
    openFlyover(api, activityId, context, interpretation.activityName ?: "") {}

/** "open_chat": the direct conversation with the user is opened (created if needed). */
internal suspend fun openChat(api: ApiService, userId: Int, navController: NavHostController) {
    try {
        val conversation = api.chatApi.createDm(CreateDmBody(userId)).data
        navController.navigate("chatDetail/${conversation.id}")
    } catch (e: Exception) {
        SentryLogcatAdapter.e("NLU", "openChat failed", e); AppLog.push("E", "NLU", "openChat failed", e)
    }
}

/** "emergency_call": the emergency number of the position is looked up and offered in the dialer. */
internal suspend fun resolveAndPromptEmergencyCall(
    context: Context,
    myLat: MutableState<Double?>,
    myLng: MutableState<Double?>,
    api: ApiService,
) {
    val number = EmergencyNumbers.lookup(context, myLat.value, myLng.value) ?: "112"
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
