/*
 * Packs many unrelated one-argument callbacks into one Function1, choosing the behaviour by the
 * integer classId given at construction. The two captured values, first and second, and the call
 * argument are cast to the types that branch expects, so a mismatched pairing fails with
 * ClassCastException on invocation. Some branches update Compose state or settings and return
 * Unit. Others register a lifecycle observer, frame listener or component callbacks and return an
 * object holding the same registrant and target, for use as the effect's dispose result. Other
 * branches start the in-app update flow, launch DM creation or fill a lazy list.
 */
package com.example.isomaps.util

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.`DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`
import androidx.navigation.compose.`NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`
import com.example.isomaps.AuthActivity
import com.example.isomaps.components.`UnifiedLayerSheetKt$OfflineTabContent$lambda$141$lambda$140$$inlined$items$default$4`
import com.example.isomaps.manager.WeatherLayerManager
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.EmergencyContact
import com.example.isomaps.ui.components.`ReliefArOverlayKt$ReliefArOverlay$3$1$cb$1`
import com.example.isomaps.ui.screens.`GoalsScreenKt$$ExternalSyntheticLambda78`
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda141`
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda154`
import com.example.isomaps.ui.screens.`MeteoScreenKt$MeteoScreen$lambda$38$lambda$37$$inlined$onDispose$1`
import com.example.isomaps.ui.screens.`SegmentDetailScreenKt$$ExternalSyntheticLambda15`
import com.example.isomaps.ui.screens.`StatsHeatmapCardKt$HeatmapMapView$1$1$observer$1`
import com.example.isomaps.ui.screens.`TracesScreenKt$MyFoldersTab$lambda$88$lambda$87$$inlined$items$default$3`
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.`ChatViewModel$createDm$1`
import com.example.isomaps.viewmodel.LayerViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SupportViewModel
import com.example.isomaps.viewmodel.TraceGpxViewModelAndroid
import com.google.android.play.core.appupdate.AppUpdateInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.maplibre.android.maps.MapView

/**
 * classId never changes after construction, so each instance always runs the same branch. first
 * and second must match the types that branch casts them to.
 */
class UpdateHelperLambda3(
    @JvmField val classId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(result: Any?): Any? {
        // Any classId outside 0 to 11, negatives included, runs the SupportViewModel observer
        // branch.
        when (classId) {
            0 -> {
                val activity = second as AuthActivity
                val info = result as AppUpdateInfo
                val pendingIntent = info.zzl
                // 2 means an update is available; the flow is started only once per info.
                if (info.zzc == 2 && pendingIntent != null) {
                    if (!info.zzp) {
                        info.zzp = true
                        // 1001 is the request code returned to the activity's result callback. The
                        // remaining arguments pass no fill-in intent, zero flag masks and extra
                        // flags, and no options.
                        activity.startIntentSenderForResult(
                            pendingIntent.intentSender, 1001, null, 0, 0, 0, null
                        )
                    }
                }
                return Unit
            }
            1 -> {
                val map = first as SnapshotStateMap<String?, Boolean>
                val contact = second as EmergencyContact
                val checked = result as Boolean
                // The contact's email is the key, so two contacts with the same email share one
                // entry and the last toggle wins.
                map[contact.email] = checked
                return Unit
            }
            2 -> {
                val owner = first as LifecycleOwner
                val model = second as LayerViewModel
                val observer = `MapScreenKt$$ExternalSyntheticLambda141`(model, 0)
                owner.lifecycle.addObserver(observer)
                // The returned handle is built from the owner and the observer just added, so
                // whoever disposes the effect can reach both.
                return `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(25, owner, observer)
            }
            3 -> {
                val state = first as MutableState<*>
                val view = second as MapView
                val scope = result as DisposableEffectScope
                val listener = `MapScreenKt$$ExternalSyntheticLambda154`(state, 0)
                // Any Throwable raised while adding the listener is dropped, and the handle below
                // is still returned with the same view and listener.
                try {
                    view.mapChangeReceiver.onDidFinishRenderingFrameList.add(listener)
                } catch (e: Throwable) {
                }
                // Unlike the other disposal handles here, this one receives the
                // DisposableEffectScope itself as its first argument.
                return `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(scope, view, listener)
            }
            4 -> {
                val manager = first as WeatherLayerManager
                val viewModel = second as TraceGpxViewModelAndroid
                // The argument is not used, and nothing is registered here; the manager and view
                // model are only passed into the returned handle.
                return `NavHostKt$NavHost$27$1$invoke$$inlined$onDispose$1`(29, manager, viewModel)
            }
            5 -> {
                val context = first as Context
                val view = second as MapView
                val callbacks = `ReliefArOverlayKt$ReliefArOverlay$3$1$cb$1`(view, 1)
                // The callbacks stay registered on this context until the returned handle is
                // disposed.
                context.registerComponentCallbacks(callbacks)
                return `MeteoScreenKt$MeteoScreen$lambda$38$lambda$37$$inlined$onDispose$1`(1, context, callbacks)
            }
            6 -> {
                val list = first as SnapshotStateList<String>
                val value = second as String
                // true appends, so two true calls leave the value in twice, while false removes
                // only the first occurrence.
                if (result as Boolean) {
                    list.add(value)
                } else {
                    list.remove(value)
                }
                return Unit
            }
            7 -> {
                val model = first as ChatViewModel
                // The supplied function is wrapped before it reaches the coroutine, which receives
                // only the friend's id rather than the whole friend.
                val function = second as Function1<*, *>
                val friend = result as ChatFriend
                val id = friend.id
                val callback = `GoalsScreenKt$$ExternalSyntheticLambda78`(function, 7)
                // Running in viewModelScope ties the DM creation to the view model's lifetime, so
                // clearing the model cancels it.
                model.viewModelScope.launch(
                    block = `ChatViewModel$createDm$1`(model, id, callback, null, 0)
                        as suspend CoroutineScope.() -> Unit
                )
                return Unit
            }
            8 -> {
                val list = first as List<*>
                val state = second as MutableState<*>
                val content = result as LazyListIntervalContent
                val size = list.size
                val contentType = `TracesScreenKt$MyFoldersTab$lambda$88$lambda$87$$inlined$items$default$3`(list, 1)
                val itemContent = `UnifiedLayerSheetKt$OfflineTabContent$lambda$141$lambda$140$$inlined$items$default$4`(2, list, state)
                // One item is added per list element. The null key makes items keyed by position,
                // so reordering the list does not preserve per-item state.
                content.items(
                    size,
                    null,
                    contentType as (Int) -> Any?,
                    composableLambdaInstance(-632812321, true, itemContent)
                        as @Composable LazyItemScope.(Int) -> Unit
                )
                return Unit
            }
            9 -> {
                val name = first as String
                val list = second as List<*>
                val view = result as MapView
                // The callback runs once the map is ready, which may happen after this call has
                // returned.
                view.getMapAsync(`SegmentDetailScreenKt$$ExternalSyntheticLambda15`(0, name, list))
                return Unit
            }
            10 -> {
                val model = first as SettingsViewModel
                val state = second as MutableState<Boolean>
                // Only false changes the setting directly. For example, true sets the state to
                // true and leaves storm alerts as they were, while false disables alerts at once.
                if (result as Boolean) {
                    state.value = true
                } else {
                    model.setStormAlertsEnabled(false)
                }
                return Unit
            }
            11 -> {
                val owner = first as LifecycleOwner
                val view = second as MapView
                val observer = `StatsHeatmapCardKt$HeatmapMapView$1$1$observer$1`(view)
                owner.lifecycle.addObserver(observer)
                // The handle receives the owner, the observer and the map view, so disposal can
                // reach all three.
                return `DialogHostKt$DialogHost$1$2$1$1$invoke$$inlined$onDispose$1`(owner, observer, view, 7)
            }
            else -> {
                val owner = first as LifecycleOwner
                val model = second as SupportViewModel
                val observer = `MapScreenKt$$ExternalSyntheticLambda141`(model, 2)
                owner.lifecycle.addObserver(observer)
                return `MeteoScreenKt$MeteoScreen$lambda$38$lambda$37$$inlined$onDispose$1`(6, owner, observer)
            }
        }
    }
}
