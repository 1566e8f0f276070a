/*
 * Bundles the click handlers of several MapScreen composables into one Function0, and classId
 * picks which branch invoke runs. Each branch reuses the three untyped fields and casts them to
 * the types it expects. A handler built with the wrong argument order therefore throws
 * ClassCastException on click. The branches update Compose state, call view model or manager
 * methods, or pass the clicked item to callbacks. Any classId not matched by 0 to 7 falls into the
 * BLE sensor removal branch.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.lifecycle.viewModelScope
import com.example.isomaps.manager.BleManager
import com.example.isomaps.manager.WeatherLayerManager
import com.example.isomaps.model.Activity
import com.example.isomaps.model.AppNotification
import com.example.isomaps.model.BleSensor
import com.example.isomaps.model.ContactMatch
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.HikeCompanion
import com.example.isomaps.model.MeteoBluePlace
import com.example.isomaps.model.Share
import com.example.isomaps.util.AppLog
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import kotlinx.coroutines.launch
import java.time.LocalDate

internal class MapScreenAction(private val classId: Int, private val selectedDate: Any?, private val date: Any?, private val weatherManager: Any?) : Function0<Unit> { // Click handlers of several MapScreen composables, chosen by classId

    /**
     * Friend-picker form: the user goes into date, the user state into selectedDate and the name
     * state into weatherManager, with classId fixed to 1.
     */
    constructor(user: FriendUser, state: MutableState<FriendUser?>, nameState: MutableState<String?>) : this(1, state, user, nameState)

    /**
     * Takes the fields in a different order from the primary constructor, with classId last.
     */
    constructor(date: Any?, weatherManager: Any?, selectedDate: MutableState<*>, classId: Int) : this(classId, selectedDate, date, weatherManager)

    override fun invoke() {
        when (this.classId) {
            0 -> {
                val state = this.selectedDate as MutableState<LocalDate>
                val day = this.date as LocalDate
                state.value = day
                val manager = this.weatherManager as WeatherLayerManager
                AppLog.push("D", "NEW LAYER", "enter selected date", null)
                // The day is written to the UI state and the manager, the flags are reset and the
                // pending refresh job is cancelled, all before loadWeatherData is called.
                manager.selectedDate = day
                manager.alreadyInitialized = false
                manager.isActive = true
                manager.refreshJob?.cancel(null)
                manager.loadWeatherData()
            }
            1 -> {
                val user = this.date as FriendUser
                (this.selectedDate as MutableState<FriendUser?>).value = user
                (this.weatherManager as MutableState<String?>).value = user.displayName
            }
            2 -> {
                val share = this.selectedDate as Share
                // Only the exact status "pending" goes to the first callback, and every other
                // status goes to the second.
                if (share.status == "pending") {
                    (this.date as (Share) -> Unit).invoke(share)
                } else {
                    (this.weatherManager as (Share) -> Unit).invoke(share)
                }
            }
            3 -> {
                (this.selectedDate as (MeteoBluePlace) -> Unit).invoke(this.date as MeteoBluePlace)
                (this.weatherManager as FocusManager).clearFocus()
            }
            4 -> {
                val companion = this.date as HikeCompanion
                val userId = companion.user_id
                // A companion without a user_id does nothing: the flag stays as it was and no
                // profile opens.
                if (userId != null) {
                    val onOpenProfile = this.weatherManager as ((Int, String?, String?) -> Unit)?
                    (this.selectedDate as MutableState<Boolean>).value = false
                    onOpenProfile?.invoke(userId.toInt(), companion.user_name, companion.user_avatar)
                }
            }
            5 -> {
                val model = this.date as FriendsViewModel
                val match = this.weatherManager as ContactMatch
                model.sendInvite(match.user.id)
                val state = this.selectedDate as MutableState<Set<Int>>
                // Adding to a Set ignores duplicates, so a second invite to the same id leaves one
                // entry.
                state.value = state.value + match.user.id
            }
            6 -> {
                val model = this.selectedDate as NotificationsViewModel
                val notification = this.date as AppNotification
                if (!notification.isRead) {
                    // Mark as read locally, recount unread ones, then sync in the background
                    model._notifications.value = model._notifications.value.map {
                        if (it.id == notification.id) it.copy(read_at = "now") else it
                    }
                    // The count covers the whole updated list, so 3 unread before the click leaves
                    // 2 after it.
                    model._unreadCount.value = model._notifications.value.count { !it.isRead }
                    model.viewModelScope.launch {
                        model.markReadOnServer(notification.id)
                    }
                }
                (this.weatherManager as (AppNotification) -> Unit).invoke(notification)
            }
            7 -> {
                (this.date as (Activity) -> Unit).invoke(this.weatherManager as Activity)
                (this.selectedDate as MutableState<Boolean>).value = false
            }
            else -> {
                val sensor = this.date as BleSensor
                val bleManager = this.selectedDate as BleManager
                val onRemoved = this.weatherManager as () -> Unit
                // If no GATT is stored for the address, disconnect and close are skipped, but the
                // address is still removed from the connected, saved and battery states before
                // persisting and onRemoved.
                val gatt = bleManager.gatts[sensor.address]
                gatt?.disconnect()
                gatt?.close()
                bleManager.gatts.remove(sensor.address)
                bleManager._connectedAddresses.value = bleManager._connectedAddresses.value - sensor.address
                bleManager._savedSensors.value = bleManager._savedSensors.value.filter { it.address != sensor.address }
                bleManager._batteryLevels.value = bleManager._batteryLevels.value - sensor.address
                bleManager.persistSensors()
                onRemoved.invoke()
            }
        }
    }
}
