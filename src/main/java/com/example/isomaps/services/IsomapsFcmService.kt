/*
 * Turns Firebase Cloud Messaging traffic into in-app events and system notifications, and keeps
 * the device's push token in step with the backend. onNewToken stores each new token and, once the
 * user has an auth token, hands it to syncTokenWithBackend on a background coroutine.
 * onMessageReceived first emits AppEvents for ticket, flyover, storm and chat-control payloads,
 * and returns early for the chat-control types. For everything else with a body it resolves a deep
 * link, builds a PendingIntent, optionally downloads an image with Coil, and posts the
 * notification.
 */
package com.example.isomaps.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.net.toUri
import coil.ImageLoader
import coil.executeBlocking
import coil.request.ImageRequest
import com.example.isomaps.AuthActivity
import com.example.isomaps.manager.BarometerManager
import com.example.isomaps.model.DeviceIds
import com.example.isomaps.model.SyncDeviceTokenRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.BackendHost
import com.example.isomaps.util.AppEvents
import com.example.isomaps.util.ChatEvent
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.FlyoverFilmReadyEvent
import com.example.isomaps.util.FlyoverVideoReadyEvent
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.activeConversationId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Receives token refreshes and incoming messages; all message handling happens in
 * onMessageReceived, and only token syncing uses serviceScope.
 */
class IsomapsFcmService : FirebaseMessagingService() {

    /**
     * SupervisorJob keeps one failed sync from cancelling later launches on the same scope; IO
     * suits the network call made in syncTokenWithBackend.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    override fun onNewToken(token: String) {
        AppLog.d("FCM", "New token: ${token.take(12)}...")
        val prefs = SecurePrefs.get(this)
        // The token is saved even when there is no session yet.
        prefs.edit().putString("fcm_token", token).apply()

        val authToken = prefs.getString("authToken", null)
        // Without a stored auth token nothing is sent to the backend here.
        if (!authToken.isNullOrBlank()) {
            serviceScope.launch { syncTokenWithBackend(token) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        AppLog.d("FCM", "Message received: ${message.data}")

        // Runs for every message that has a numeric ticket_id, whatever its type, and does not
        // stop processing, so a notification may still follow.
        message.data["ticket_id"]?.toIntOrNull()?.let { ticketId ->
            AppLog.d("FCM", "Support ticket update: ticketId=$ticketId")
            AppEvents.supportTicketUpdated.tryEmit(ticketId)
        }

        // The flyover events are emitted before any notification is built; the same payload later
        // also yields a flyover-video deep link when there is no action.
        if (message.data["type"] == "flyover_video") {
            AppEvents.flyoverVideoReady.tryEmit(
                FlyoverVideoReadyEvent(
                    activityId = message.data["activity_id"]?.toIntOrNull(),
                    url = message.data["url"]
                )
            )
        }

        if (message.data["type"] == "flyover_film") {
            AppEvents.flyoverFilmReady.tryEmit(
                FlyoverFilmReadyEvent(
                    filmId = message.data["film_id"]?.toIntOrNull(),
                    url = message.data["url"]
                )
            )
        }

        // Storm alert: record a server-side suppression window of one hour.
        // Does NOT trigger any UI / warning dialog.
        if (message.data["type"] == "storm_alert") {
            // Stores now plus 3,600,000 ms; for example a push at 1,000,000 ms gives 3,700,000.
            BarometerManager.getInstance(applicationContext)
                .prefs.edit()
                .putLong("server_storm_suppress_until", System.currentTimeMillis() + 60 * 60 * 1000L)
                .apply()
        }

        // These three types are silent updates: each emits one event and returns, so no
        // notification is posted; a missing or non-numeric id also returns without emitting.
        when (message.data["type"]) {
            "chat_poll_update" -> {
                val conversationId = message.data["conversation_id"]?.toIntOrNull() ?: return
                val pollId = message.data["poll_id"]?.toIntOrNull() ?: return
                // The poll id travels in the event's message slot.
                AppEvents.chatPollUpdated.tryEmit(ChatEvent(conversationId, message = pollId))
                return
            }
            "chat_delete" -> {
                val conversationId = message.data["conversation_id"]?.toIntOrNull() ?: return
                val messageId = message.data["message_id"]?.toIntOrNull() ?: return
                AppEvents.chatMessageDeleted.tryEmit(ChatEvent(conversationId, messageId))
                return
            }
            "chat_pin" -> {
                val conversationId = message.data["conversation_id"]?.toIntOrNull() ?: return
                val messageId = message.data["message_id"]?.toIntOrNull() ?: return
                // Any value other than the exact string "true" counts as unpinned.
                val isPinned = message.data["is_pinned"] == "true"
                AppEvents.chatPinUpdated.tryEmit(ChatEvent(conversationId, messageId, isPinned))
                return
            }
        }

        // The notification block wins over data fields, and the title falls back to the fixed app
        // name.
        val title    = message.notification?.title
            ?: message.data["title"] ?: "isomaps"
        // A message with no body ends here, so data-only pushes without "body" never reach the
        // deep-link step or the events emitted inside it.
        val body     = message.notification?.body
            ?: message.data["body"] ?: return
        val action   = message.data["action"]
        val dataType = message.data["type"]

        // Only a chat message with no explicit action goes to the chat channel.
        val isChatMessage = action == null && dataType == "chat_message"

        // ── Deep link / notification intent ──────────────────────────────────
        val deepLink: String? = when (action) {
            "open_chat"             -> message.data["conversation_id"]?.let { "isomaps://chat?conversation_id=$it" }
            "open_community"        -> message.data["id"]?.let { "isomaps://community?id=$it" }
            "open_activity"         -> message.data["id"]?.let { "isomaps://activity?id=$it" }
            "open_outing"           -> message.data["id"]?.let { "isomaps://outing?id=$it" }
            "open_friends"          -> "isomaps://friends"
            "open_profile"          -> "isomaps://profile"
            "open_settings"         -> "isomaps://settings"
            "open_subscription",
            "open_paywall"          -> "isomaps://subscription"
            "open_connect_services" -> "isomaps://connect-services"
            "open_whats_new"        -> "isomaps://whats-new"
            "open_url"              -> (message.data["action_url"] ?: "").let {
                val path = try { Uri.parse(it).path ?: "/" } catch (e: Exception) { "/" }
                "isomaps://open_url?path=${Uri.encode(path)}"
            }
            "open_external_url"     -> (message.data["action_url"] ?: "").let {
                // Same path extraction as open_url, sent to a different in-app route.
                val path = try { Uri.parse(it).path ?: "/" } catch (e: Exception) { "/" }
                "isomaps://external-url?path=${Uri.encode(path)}"
            }
            "open_folder"           -> message.data["id"]?.let { "isomaps://folder?id=$it" }
            "open_trace"            -> message.data["id"]?.let { "isomaps://trace?id=$it" }
            else -> when (message.data["type"]) {
                "ticket_reply", "ticket_update" -> {
                    // Re-emits the ticket update on this path as well, then builds the support
                    // link from the same id.
                    val ticketId = message.data["ticket_id"]?.toIntOrNull()?.also {
                        AppEvents.supportTicketUpdated.tryEmit(it)
                    }
                    ticketId?.let { "isomaps://support?ticket_id=$it" }
                }
                "flyover_video" ->
                    message.data["url"]?.let { url ->
                        val actId = message.data["activity_id"]
                        "isomaps://flyover-video?url=${Uri.encode(url)}" +
                            if (actId != null) "&activity_id=$actId" else ""
                    }
                "flyover_film" ->
                    message.data["url"]?.let { "isomaps://flyover-video?url=${Uri.encode(it)}" }
                "chat_message" -> {
                    // The received-message event is emitted before the active-chat check, so an
                    // open conversation still refreshes even when its notification is suppressed.
                    val convIdInt = message.data["conversation_id"]?.toIntOrNull()
                    if (convIdInt != null) AppEvents.chatMessageReceived.tryEmit(ChatEvent(convIdInt))
                    // Ne pas afficher la notif si l'utilisateur est dans ce chat
                    if (convIdInt != null && convIdInt == activeConversationId) return
                    convIdInt?.let { "isomaps://chat?conversation_id=$it" }
                }
                "activity_completed", "activity_imported", "activity_liked", "activity_comment" ->
                    message.data["activity_id"]?.let { "isomaps://activity?id=$it" }
                "community_join_request" ->
                    message.data["community_id"]?.let { "isomaps://community?id=$it" }
                "friend_accepted", "friend_request" -> {
                    // A friend request opens the received tab; an acceptance opens the plain
                    // friends screen.
                    if (message.data["type"] == "friend_request") "isomaps://friends?tab=received"
                    else "isomaps://friends"
                }
                "outing_reminder", "outing_join" ->
                    message.data["outing_id"]?.let { "isomaps://outing?id=$it" }
                "share_received" -> {
                    // Matching is exact and case-sensitive; any other type or a missing id gives
                    // no link.
                    val shareableType = message.data["shareable_type"]
                    val shareableId = message.data["shareable_id"]
                    when {
                        shareableType == "Activity" && shareableId != null -> "isomaps://activity?id=$shareableId"
                        shareableType == "Trace" && shareableId != null -> "isomaps://trace?id=$shareableId"
                        shareableType == "Folder" && shareableId != null -> "isomaps://folder?id=$shareableId"
                        else -> null
                    }
                }
                "gear_wear_alert" -> "isomaps://gear"
                "added_to_group" ->
                    message.data["group_id"]?.let { "isomaps://group?id=$it" }
                else -> message.data["link"]
            }
        }

        // Extraire l'URL de l'image (si dispo)
        val notificationImageUrl = message.notification?.imageUrl?.toString()
        // Image sources are tried in order: notification imageUrl, then image_url, then image.
        val finalImageUrl = notificationImageUrl ?: message.data["image_url"] ?: message.data["image"]
        // The large picture layout needs both the has_attachment flag set to "true" and some image
        // URL.
        val hasAttachment = message.data["has_attachment"] == "true" && finalImageUrl != null

        // Only the default channel is created in this method; chat messages are posted to the chat
        // channel under its name here.
        val channelId = if (isChatMessage) "isomaps_chat" else NOTIFICATION_CHANNEL_ID
        val notifManager = getSystemService(NotificationManager::class.java)!!
        if (channelId == NOTIFICATION_CHANNEL_ID) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                getString(R.string.push_notification_channel),
                NotificationManager.IMPORTANCE_HIGH
            ).apply { description = getString(R.string.push_notification_channel_desc) }
            // Creating a channel that already exists does not duplicate it, so calling this on
            // every message is harmless.
            notifManager.createNotificationChannel(channel)
        }

        // ── PendingIntent ─────────────────────────────────────────────────────
        val intent: Intent = if (!deepLink.isNullOrBlank()) {
            // ACTION_VIEW with the app's own package set means only this app can resolve the deep
            // link.
            Intent(Intent.ACTION_VIEW, deepLink.toUri()).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("launch_source", "push")
                `package` = packageName
            }
        } else {
            // A null or blank deep link opens AuthActivity instead.
            Intent(this, AuthActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("launch_source", "push")
            }
        }
        // The millisecond clock, truncated to Int, gives each PendingIntent its own request code
        // so earlier notifications keep their own targets; FLAG_IMMUTABLE is required on recent
        // Android versions.
        val pendingIntent = PendingIntent.getActivity(
            this,
            System.currentTimeMillis().toInt(),
            intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // ── Charger l'image via Coil avec le bon header Auth ────────────────
        val bitmap = finalImageUrl?.let { url ->
            // Lower resolution for notification images, unless it's a large attachment
            val targetSize = if (hasAttachment) 1024 else 256
            // Any download error is logged and the notification is posted without an image.
            try {
                // executeBlocking waits for the image on the calling thread, so the notification
                // is only posted after the download finishes or fails.
                val imageLoader = ImageLoader(this)
                val request = ImageRequest.Builder(this)
                    .data(url)
                    .size(targetSize)
                    .allowHardware(false)
                    .apply {
                        // The bearer token is only attached to URLs on the app's own backend hosts
                        // (scheme, host and port as BackendHost gives them) containing these
                        // substrings, and only when a token is stored.
                        val target = url.toHttpUrlOrNull()
                        // Each entry passes through BackendHost.url; entries that don't parse as
                        // HTTP URLs are dropped by mapNotNull.
                        val trusted = listOf("https://www.hikeroute.example/", "https://www.app.example/", "https://www.trailhub.example/")
                            .mapNotNull { BackendHost.url(it).toHttpUrlOrNull() }
                        // Scheme, host and port must all match one entry exactly, and the URL must
                        // also contain one of the two path fragments before a header is
                        // considered.
                        if (target != null && trusted.any { it.scheme == target.scheme && it.host == target.host && it.port == target.port } &&
                            (url.contains("/chat/attachment/") || url.contains("/api/"))) {
                            val authToken = SecurePrefs.get(this@IsomapsFcmService)
                                .getString("authToken", null)
                            if (!authToken.isNullOrBlank()) addHeader("Authorization", "Bearer $authToken")
                        }
                    }
                    .build()
                // Only a BitmapDrawable result yields a bitmap; any other drawable type leaves the
                // notification without an image.
                val result = imageLoader.executeBlocking(request)
                (result.drawable as? BitmapDrawable)?.bitmap
            } catch (e: Exception) {
                AppLog.e("FCM", "Failed to download image: ${e.message}")
                null
            }
        }

        // ── Notification builder ──────────────────────────────────────────────
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.markerisomaps)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .apply {
                // Without a bitmap the notification is plain text with the small icon only.
                if (bitmap != null) {
                    if (hasAttachment) {
                        // BigPictureStyle when an image attachment is present
                        setLargeIcon(bitmap)
                        // bigLargeIcon(null) hides the large icon while expanded, so the picture
                        // is not shown twice.
                        setStyle(
                            NotificationCompat.BigPictureStyle()
                                .bigPicture(bitmap)
                                .bigLargeIcon(null as Bitmap?)
                        )
                    } else {
                        // Default: image as large icon
                        setLargeIcon(bitmap)
                    }
                }
            }

        // The ID also comes from the clock, so each notification gets a new slot and stacks
        // instead of replacing the previous one.
        notifManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }

    /**
     * Called only from onNewToken after an auth token was found; it pairs the persistent device
     * UUID with the FCM token.
     */
    private suspend fun syncTokenWithBackend(token: String) {
        try {
            val deviceId = DeviceIds.getOrCreateUUID(applicationContext)
            ApiService(applicationContext).authApi
                .syncDeviceToken(SyncDeviceTokenRequest(uuid = deviceId, fcm_token = token))
            AppLog.d("FCM", "Token synced with backend")
        } catch (e: Exception) {
            AppLog.e("FCM", "Failed to sync token: ${e.message}")
        }
    }

    companion object {
        /**
         * ID of the general push channel created in onMessageReceived, separate from the chat
         * channel.
         */
        private const val NOTIFICATION_CHANNEL_ID = "push_notifications"
    }
}
