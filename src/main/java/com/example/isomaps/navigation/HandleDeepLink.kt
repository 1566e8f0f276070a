/*
 * Routes one incoming deep-link Uri to a screen or an action. HTTPS links whose host contains a
 * fixed substring are parsed by their path segments, and links with the isomaps or iso-maps scheme
 * are dispatched by host. Most branches record a telemetry event and then call
 * navController.navigate, usually popping to the graph's start destination with state saved. Other
 * branches write to the Compose MutableState holders passed in, call view-model methods, store a
 * value in shared preferences, post requests to PendingMapNavigation, or fetch a URL through
 * ApiService. For any non-null link, onDeepLinkConsumed runs exactly once on every path that
 * returns normally, whether or not anything matched.
 */
package com.example.isomaps.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController

import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.screens.PendingMapNavigation
import com.example.isomaps.ui.screens.openInAppBrowser
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.TelemetryClient
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.TrackingViewModel

import retrofit2.HttpException

/**
 * Must be called from a coroutine because the share and SSO branches suspend on ApiService calls.
 * It returns Unit, and all of its effects land on the controller, view models, preferences and
 * state holders passed in.
 */
suspend fun handleDeepLink(
    pendingDeepLink: Uri?,
    navController: NavHostController,
    trackingViewModel: TrackingViewModel,
    groupsVM: GroupsViewModel,
    canUsePremium: Boolean,
    context: Context,
    onDeepLinkConsumed: () -> Unit,
    searchDialogStartVoice: MutableState<Boolean>,
    searchDialogInitialText: MutableState<String?>,
    searchDialogPendingQuery: MutableState<String?>,
    showSearchDialog: MutableState<Boolean>,
    paywallSource: MutableState<String>,
    showPaywall: MutableState<Boolean>,
    flyoverPlayerUrl: MutableState<String?>,
) {
    // A null link returns here before any work, and onDeepLinkConsumed is not called in that case.
    val uri = pendingDeepLink ?: return

    val host = uri.host
    // Scheme and host are compared below as exact, case-sensitive strings, so a scheme written in
    // capitals matches neither branch and the link is only consumed.
    val scheme = uri.scheme

    // Detect whether this is an App Link (HTTPS universal/app link) or a custom scheme
    val source = if (scheme == "https") "universal_link" else "scheme"

    // Only two branches exist: an https link whose host contains the substring, or a custom-scheme
    // link that has a host. Any other link, and any unmatched path or host inside these branches,
    // falls through to the final consume call without navigating.
    when {
        // ── App Links: https://<host>/o/{magic}, /orienteering/{magic}, or /s/{token} ─
        (scheme == "https") && host != null && host.contains("app.example") -> {
            val segments = uri.pathSegments

            // Orienteering start: https://<host>/o/{magic} or /orienteering/{magic}
            val qrMagic = when {
                // /o/ABC yields ABC, while /o/result/... is excluded here and continues to the
                // later checks.
                segments.size >= 2 && segments[0] == "o" && segments[1] != "result" -> segments[1]
                // Here the last segment is taken rather than the second, so /orienteering/x/ABC
                // yields ABC.
                segments.firstOrNull() == "orienteering" && segments.size >= 2 -> segments.last()
                else -> null
            }
            if (qrMagic != null) {
                // Mode 0 is Context.MODE_PRIVATE, and apply writes asynchronously. The code is
                // both stored under pending_orienteering_qr and passed in the route, URL-encoded
                // by Uri.encode so characters such as slashes cannot split the route.
                context.getSharedPreferences("orienteering", 0).edit()
                    .putString("pending_orienteering_qr", qrMagic).apply()
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "orienteering"))
                // Each link opens its own event: no entry of an earlier link is restored in its place
                navController.navigate("orienteering/${Uri.encode(qrMagic)}") {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true
                }
                // This branch and the share branch consume the link and return early, so the
                // consume call at the end of the function is not reached a second time.
                onDeepLinkConsumed()
                return
            }

            // Share token: https://<host>/s/{token}
            if (segments.size >= 2 && segments[0] == "s") {
                // Only the second segment is used as the token; any further segments are ignored.
                val token = segments[1]
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "share"))
                try {
                    // A new ApiService is built for each link, and resolveShareToken is awaited,
                    // so navigation happens only after the server answers.
                    val api = ApiService(context).sharesApi
                    val resolved = api.resolveShareToken(token)
                    val data = resolved.data

                    // A null data field, or a shareable_type other than the three listed, leaves
                    // the current screen unchanged; the link is still consumed below.
                    if (data != null) {
                        when (data.shareable_type) {
                            "Activity" -> navController.navigate("activity/${data.shareable_id}") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                            "Folder" -> navController.navigate("folderDetail/${data.shareable_id}") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                            "Trace" -> navController.navigate("traceDetail/${data.shareable_id}") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    }
                } catch (e: HttpException) {
                    // HttpException is caught before the general Exception. An expired share (HTTP
                    // 410) is logged as a warning, while other status codes and non-HTTP failures
                    // such as I/O errors are logged as errors. None of them is rethrown.
                    if (e.code() == 410) {
                        AppLog.w("NAV", "Share expired (410)")
                    } else {
                        AppLog.e("NAV", "Share resolve error", e)
                    }
                } catch (e: Exception) {
                    AppLog.e("NAV", "Share resolve error", e)
                }
                // Consumption happens after the try, so a failed lookup still clears the link.
                onDeepLinkConsumed()
                return
            }

            // Content pages: https://<host>/{…}/{type}/{slug}-{id}
            if (segments.size >= 3) {
                // Only the second and third segments are read; the first segment, and any beyond
                // the third, do not affect the result.
                val type = segments[1]
                val id = segments[2]
                // The regex takes the digits after the last hyphen at the very end of the slug.
                // lac-bleu-42 gives 42, while lac-42-bleu or a bare 42 give no match, and then
                // nothing happens.
                val routeId = Regex("-(\\d+)\$").find(id)?.groupValues?.get(1)?.toIntOrNull()
                if (routeId != null && type != null) {
                    // Types other than these four are ignored, with no telemetry event and no
                    // navigation.
                    when (type) {
                        "outing" -> {
                            TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "outing"))
                            navController.navigate("outingDetail/$routeId") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                        "activity" -> {
                            TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "activity"))
                            navController.navigate("activity/$routeId") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                        "trace" -> {
                            TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "trace"))
                            navController.navigate("traceDetail/$routeId") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                        "community" -> {
                            TelemetryClient.enqueue("deeplink.opened", mapOf("source" to "universal_link", "type" to "community"))
                            // The first call switches to the Groups tab. The second call then pops
                            // back to the start destination before pushing the detail screen, so
                            // the tab entry stays on the stack only when it is the start
                            // destination itself.
                            navController.navigate(BottomNavItem.Groups.route) {
                                launchSingleTop = true
                                restoreState = true
                            }
                            navController.navigate("communityDetail/$routeId") {
                                popUpTo(navController.graph.startDestinationId) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    }
                }
            }
        }

        // ── Custom scheme deep links ─────────────────────────────
        (scheme == "isomaps" || scheme == "iso-maps") && host != null -> when (host) {

            // ── Community: isomaps://community/{id} ─────────────
            "community" -> {
                val id = uri.pathSegments?.firstOrNull()?.toIntOrNull()
                    ?: uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "community"))
                    navController.navigate(BottomNavItem.Groups.route) {
                        launchSingleTop = true
                        restoreState = true
                    }
                    navController.navigate("communityDetail/$id") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Group: isomaps://group?id=123 ────────────────────
            "group" -> {
                // Only the query form is read. The view model is asked to load the group before
                // navigating because the groupDetail route carries no id.
                val id = uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    // A missing or non-numeric id skips both the load and the navigation.
                    groupsVM.loadGroupDetail(id)
                    navController.navigate("groupDetail") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Folder: isomaps://folder/{id} ───────────────────
            "folder" -> {
                // Same path-then-query id resolution as the community branch.
                val id = uri.pathSegments?.firstOrNull()?.toIntOrNull()
                    ?: uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "folder"))
                    navController.navigate("folderDetail/$id") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Activity: isomaps://activity/{id} ───────────────
            "activity" -> {
                // Same path-then-query id resolution; the id must parse as an Int or the link does
                // nothing.
                val id = uri.pathSegments?.firstOrNull()?.toIntOrNull()
                    ?: uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "activity"))
                    navController.navigate("activity/$id") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Trace: isomaps://trace/{id} ─────────────────────
            "trace" -> {
                // Same path-then-query id resolution as the other detail branches.
                val id = uri.pathSegments?.firstOrNull()?.toIntOrNull()
                    ?: uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "trace"))
                    navController.navigate("traceDetail/$id") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Outing: isomaps://outing/{id} ───────────────────
            "outing" -> {
                // Same path-then-query id resolution; ids that overflow Int yield null and are
                // ignored.
                val id = uri.pathSegments?.firstOrNull()?.toIntOrNull()
                    ?: uri.getQueryParameter("id")?.toIntOrNull()
                if (id != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "outing"))
                    navController.navigate("outingDetail/$id") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Friends: isomaps://friends ──────────────────────
            "friends" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "friends"))
                val tab = uri.getQueryParameter("tab")
                // Only tab=received selects the second tab (index 1); a missing or any other tab
                // value opens the default friends route.
                val route = if (tab == "received") "friends?tab=1" else "friends"
                navController.navigate(route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Orienteering: isomaps://orienteering/{qr_magic} ──
            "orienteering" -> {
                // The code is taken raw from the first path segment and not parsed. It is stored
                // under the same preference key used by the https orienteering branch.
                val qrMagic = uri.pathSegments?.firstOrNull()
                if (qrMagic != null) {
                    context.getSharedPreferences("orienteering", 0).edit()
                        .putString("pending_orienteering_qr", qrMagic).apply()
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "orienteering"))
                    navController.navigate("orienteering/${Uri.encode(qrMagic)}") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true
                        // restoreState is set to false so that an earlier saved orienteering entry
                        // is not restored in place of this link's event.
                        restoreState = false
                    }
                }
            }

            // ── Chat: isomaps://chat/{id} or isomaps://chat?conversation_id={id} ─
            "chat" -> {
                // The conversation id is kept as a string, not checked as a number, and inserted
                // into the route as is. The path segment wins over conversation_id, and without
                // either value the chat list opens.
                val conversationId = uri.pathSegments?.firstOrNull()
                    ?: uri.getQueryParameter("conversation_id")
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "chat"))
                if (conversationId != null) {
                    navController.navigate("chatDetail/$conversationId") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                } else {
                    navController.navigate("chat") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Layers panel: isomaps://layers ──────────────────
            "layers" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "layers"))
                // Switches to the Home tab without popping the back stack.
                navController.navigate(BottomNavItem.Home.route) {
                    launchSingleTop = true; restoreState = true
                }
                // The layers request is recorded in PendingMapNavigation after the navigate call.
                PendingMapNavigation.requestOpenLayers()
            }

            // ── Weather: isomaps://weather?lat=..&lon=.. ────────
            "weather" -> {
                // Both coordinates must parse as Double, or the branch does nothing.
                val lat = uri.getQueryParameter("lat")?.toDoubleOrNull()
                // lon is read first and lng is the fallback, so lat=45.2&lng=6.1 gives (45.2,
                // 6.1).
                val lon = (uri.getQueryParameter("lon") ?: uri.getQueryParameter("lng"))?.toDoubleOrNull()
                if (lat != null && lon != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "weather"))
                    PendingMapNavigation.requestWeather(lat, lon)
                    navController.navigate(BottomNavItem.Meteo.route) {
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Flyover video: isomaps://flyover-video?url=<encoded video URL> ──
            "flyover-video" -> {
                val videoUrl = uri.getQueryParameter("url")
                // A missing, empty or whitespace-only url is ignored.
                if (!videoUrl.isNullOrBlank()) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "flyover_video"))
                    // There is no navigation here; only the state holder supplied by the caller is
                    // set.
                    flyoverPlayerUrl.value = videoUrl
                }
            }

            // ── Referral: isomaps://referral ─────────────────────
            "referral" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "referral"))
                navController.navigate("referral") {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Gear store: isomaps://gear ───────────────────────
            "gear" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "gear"))
                // Without premium access, the paywall state is raised instead of opening the
                // store. A telemetry event is still sent in both cases.
                if (canUsePremium) {
                    navController.navigate("gear") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                } else {
                    paywallSource.value = ""
                    showPaywall.value = true
                }
            }

            // ── Connect services: isomaps://connect-services ─────
            "connect-services" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "connect_services"))
                navController.navigate("connectedApps") {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Tracking commands: isomaps://tracking/resume|stop|pause
            "tracking" -> {
                val command = uri.pathSegments?.firstOrNull()
                when (command) {
                    "resume" -> trackingViewModel.resumeTracking()
                    "stop" -> trackingViewModel.stopTracking()
                    "pause" -> trackingViewModel.pauseTracking()
                }
            }

            // ── Open external URL via SSO: isomaps://open_url?path=/dashboard ─
            "open_url" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "url"))
                // Without a path parameter, the root path / is requested.
                val path = uri.getQueryParameter("path") ?: "/"
                try {
                    val apiService = ApiService(context)
                    // The SSO URL is fetched over the network; if the fetch or the browser launch
                    // throws, the error is logged and the link is still consumed at the end.
                    val url = apiService.getSsoUrl(path)
                    openInAppBrowser(context, url)
                } catch (e: Exception) {
                    AppLog.e("NAV", "SSO open_url error", e)
                }
            }

            // ── External URL via SSO: isomaps://external-url?path=/dashboard
            "external-url" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "external_url"))
                // Same default path as open_url, but the result goes to an external app instead of
                // the in-app browser.
                val path = uri.getQueryParameter("path") ?: "/"
                try {
                    val apiService = ApiService(context)
                    val url = apiService.getSsoUrl(path)
                    // ACTION_VIEW hands the URL to whichever app handles it. A launch failure,
                    // such as no matching activity, is an Exception and is caught below.
                    context.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    )
                } catch (e: Exception) {
                    AppLog.e("NAV", "SSO external_url error", e)
                }
            }

            // ── Paywall: isomaps://paywall, isomaps://subscription ─
            "paywall", "subscription" -> {
                // This branch reports through Analytics rather than TelemetryClient.
                Analytics.deeplinkOpened(source)
                // The offer defaults to web_sso and the source to deep_link, while feature stays
                // null when absent. These values only feed the checkout event; the opened path is
                // always /dashboard/subscriptions.
                val offer = uri.getQueryParameter("offer") ?: "web_sso"
                val src = uri.getQueryParameter("source") ?: "deep_link"
                val feature = uri.getQueryParameter("feature")
                Analytics.checkoutInitiated(offer, src, feature)
                try {
                    val apiService = ApiService(context)
                    val url = apiService.getSsoUrl("/dashboard/subscriptions")
                    openInAppBrowser(context, url)
                } catch (e: Exception) {
                    AppLog.e("NAV", "SSO subscription error", e)
                }
            }

            // ── Search zone (voice): isomaps://search?q=query ───
            "search" -> {
                // The query is trimmed, and a missing or blank q leaves the dialog closed.
                val query = uri.getQueryParameter("q")?.trim()
                if (!query.isNullOrBlank()) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "search"))
                    // Voice start, initial text and pending query are set before the dialog
                    // visibility flag; all four come from the same trimmed query.
                    searchDialogStartVoice.value = true
                    searchDialogInitialText.value = query
                    searchDialogPendingQuery.value = query
                    showSearchDialog.value = true
                }
            }

            // ── Map: isomaps://map?lat=48.1&lng=-4.2&label=Café&layer=topo25&zoom_in=1
            "map" -> {
                // This branch reads only lng; unlike weather, it has no lon fallback.
                val lat = uri.getQueryParameter("lat")?.toDoubleOrNull()
                val lng = uri.getQueryParameter("lng")?.toDoubleOrNull()
                val layer = uri.getQueryParameter("layer")?.takeIf { it.isNotBlank() }
                // zoomIn is a nullable Boolean: a missing parameter gives null, 1 gives true, and
                // any other value gives false.
                val zoomIn = uri.getQueryParameter("zoom_in")?.let { it == "1" }
                val label = uri.getQueryParameter("label")?.takeIf { it.isNotBlank() }
                // The example from the comment above, lat=48.1&lng=-4.2, puts the marker at (48.1,
                // -4.2) labelled Café. An unparsable coordinate skips the whole branch, including
                // the layer request.
                if (lat != null && lng != null) {
                    TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "map"))
                    // An absent or blank label becomes an empty marker label.
                    PendingMapNavigation.setSearchMarker(lat, lng, label ?: "")
                    PendingMapNavigation.set(lat, lng, zoomIn)
                    if (layer != null) {
                        PendingMapNavigation.requestShowLayer(layer)
                    }
                    // The pending marker and position are stored before the navigate call switches
                    // to the Home tab.
                    navController.navigate(BottomNavItem.Home.route) {
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Activities list: isomaps://activities ────────────
            "activities" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "activities"))
                navController.navigate(BottomNavItem.Activities.route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Settings: isomaps://settings ────────────────────
            "settings" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "settings"))
                navController.navigate(BottomNavItem.Settings.route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Home: isomaps://home ────────────────
            "home" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "home"))
                navController.navigate(BottomNavItem.Home.route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── Support: isomaps://support or isomaps://support/{ticket_id} ─
            "support" -> {
                // Unlike the other branches, the ticket_id query parameter is checked before the
                // path segment. With neither present, the support list opens.
                val ticketId = uri.getQueryParameter("ticket_id")?.toIntOrNull()
                    ?: uri.pathSegments?.firstOrNull()?.toIntOrNull()
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "support"))
                if (ticketId != null) {
                    navController.navigate("ticketDetail/$ticketId") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                } else {
                    navController.navigate("support") {
                        popUpTo(navController.graph.startDestinationId) { saveState = true }
                        launchSingleTop = true; restoreState = true
                    }
                }
            }

            // ── Profile: isomaps://profile ──────────────────────
            "profile" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "profile"))
                navController.navigate(BottomNavItem.Profile.route) {
                    popUpTo(navController.graph.startDestinationId) { saveState = true }
                    launchSingleTop = true; restoreState = true
                }
            }

            // ── What's New: isomaps://whats-new ─────────────────
            "whats-new" -> {
                TelemetryClient.enqueue("deeplink.opened", mapOf("source" to source, "type" to "whats_new"))
                // Home is selected first, without popping the stack.
                navController.navigate(BottomNavItem.Home.route) {
                    launchSingleTop = true; restoreState = true
                }
                // The changelog is pushed with default options, so it sits on top of Home and back
                // returns there.
                navController.navigate("changelog")
            }
        }
    }

    // Reached by both branches, whether or not a route matched. Only the orienteering and share
    // paths skip this line, because they consume the link and return earlier.
    onDeepLinkConsumed()
}
