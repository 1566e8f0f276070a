package com.example.isomaps.ui.fieldreports

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.example.isomaps.network.ApiService
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The refuge community action behind RefugeCommunitySection's buttons: a vote ("confirm"/"deny")
 * with an empty body, or, when vote is null, the comment text. The draft is cleared only after a
 * comment succeeds; busy is raised for the call and always cleared.
 */
fun refugeCommunitySectionSubmit(
    scope: CoroutineScope,
    busy: MutableState<Any?>,
    context: Context,
    service: ApiService,
    refugeId: Int,
    onUpdated: (Any?) -> Unit,
    draft: MutableState<Any?>,
    vote: String?,
    comment: String?,
) {
    val action = vote ?: "comment"
    busy.value = true
    scope.launch {
        runCatching { service.refugeCommunityAction(refugeId, action, comment ?: "", localeLang()) }
            .onSuccess { updated ->
                if (action == "comment") draft.value = ""
                onUpdated(updated)
            }
            .onFailure { Toast.makeText(context, R.string.field_report_error, Toast.LENGTH_SHORT).show() }
        busy.value = false
    }
}
