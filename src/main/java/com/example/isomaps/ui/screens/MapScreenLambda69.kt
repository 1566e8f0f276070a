/*
 * Callback that drives the offline zone download held by OfflineMapViewModel, chosen by kind. Kind
 * 0 delegates to foregroundZoneDownload. Kind 1 clears the queue, resets the zone fields, cancels
 * notification 4201 and discards the active region in viewModelScope. Any other kind, when the
 * zone total is non-zero, marks the download backgrounded and posts an ongoing notification under
 * the same id 4201.
 */
package com.example.isomaps.ui.screens

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.lifecycle.viewModelScope
import com.example.isomaps.AuthActivity
import com.example.isomaps.viewmodel.OfflineMapViewModel
import com.isomaps.R
import kotlinx.coroutines.launch

internal class MapScreenLambda69(
    private val viewModel: OfflineMapViewModel,
    private val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0 -> viewModel.foregroundZoneDownload()
            1 -> {
                viewModel.zoneQueue.clear()
                // The region id must be read before _zoneActiveRegion is set to null below,
                // because the discard coroutine receives this captured value.
                val id = viewModel._zoneActiveRegion.value as Long?
                val application = viewModel.application
                (application.getSystemService("notification") as NotificationManager).cancel(4201)
                viewModel._zoneActiveRegion.value = null
                viewModel._zoneTotal.value = 0
                viewModel._zoneDoneCount.value = 0
                viewModel._zoneBackgrounded.value = false
                viewModel.zoneName = null
                // discardZoneRegion runs asynchronously, after the fields above are already reset,
                // and receives the captured id, which may be null.
                viewModel.viewModelScope.launch {
                    viewModel.discardZoneRegion(id)
                }
            }
            else -> {
                // A zero total posts nothing and leaves _zoneBackgrounded unchanged. The cast
                // requires a Number, so null throws.
                if ((viewModel._zoneTotal.value as Number).toInt() != 0) {
                    viewModel._zoneBackgrounded.value = true
                    val context = viewModel.application
                    OfflineMapViewModel.ensureChannel(context)
                    // Tapping the notification opens AuthActivity with the extra
                    // offline_foreground set to true.
                    val info = Intent(context, AuthActivity::class.java).apply {
                        setFlags(536870912)
                        putExtra("offline_foreground", true)
                    }
                    val pendingIntent = PendingIntent.getActivity(context, 42, info, 201326592)
                    val build = NotificationCompat.Builder(context, "offline_download_channel")
                        .setContentTitle(context.getString(R.string.download_inprogress_title))
                        .setContentText(context.getString(R.string.download_inprogress_body))
                        .setSmallIcon(android.R.drawable.stat_sys_download)
                        .setContentIntent(pendingIntent)
                        .setOngoing(true)
                        .setSilent(true)
                        .setPriority(-1)
                        .build()
                    (context.getSystemService("notification") as NotificationManager).notify(4201, build)
                }
            }
        }
    }
}
