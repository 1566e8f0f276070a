/*
 * Runs one of several small actions on target, chosen by classId. Each branch first casts target
 * to the type it needs, so a mismatched target throws ClassCastException. Branches 1, 3 and the
 * fallback return a value, and every other branch returns Unit.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.example.isomaps.model.Conversation
import com.example.isomaps.viewmodel.NotificationsViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapView

class MeteoScreenLambda35(
    private val target: Any?,
    private val classId: Int,
) : Function0<Any?> {
    override fun invoke(): Any? {
        when (classId) {
            0 -> (target as NavHostController).popBackStack()
            // Wraps the conversation name in a new state holder and returns it to the caller.
            1 -> return mutableStateOf((target as Conversation).name)
            2 -> PendingMapNavigation.pendingSearchPrefill = target as String
            3 -> return (target as MutableFloatState).floatValue
            4 -> (target as Ref.FloatRef).element = 0f
            5 -> {
                // Entries that already have read_at keep their value, and only null ones are given
                // the string "now".
                val model = target as NotificationsViewModel
                // Mark every notification as read locally before syncing in the background.
                model._notifications.value = model._notifications.value.map { notification ->
                    notification.copy(read_at = notification.read_at ?: "now")
                }
                model._unreadCount.value = 0
                // runCatching swallows any failure from markAllRead, so the local read state set
                // above stays in place even if the server call fails.
                model.viewModelScope.launch(
                    block = { runCatching { model.api.notificationsApi.markAllRead() } }
                )
            }
            6 -> (target as MapView).getMapAsync(OrienteeringScreenLambda57())
            else -> return (target as List<*>).size
        }
        return Unit
    }
}
