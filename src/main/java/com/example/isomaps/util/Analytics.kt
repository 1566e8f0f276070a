package com.example.isomaps.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.core.content.res.ResourcesCompat
import com.example.isomaps.model.PaywallEventRequest
import com.example.isomaps.network.ApiService
import com.isomaps.R
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import org.maplibre.android.maps.Style

/**
 * Product analytics. Every event goes to the backend's telemetry batch through [TelemetryClient]
 * (values are sent as strings); the helpers around it are the small pieces the screens share
 * with their events: onboarding steps, paywall source, install attribution, the device's
 * calling code and the magic-loop overlay of the map.
 */
object Analytics {

    /** Onboarding screens, as named in the events. */
    enum class Screen(val key: String) {
        HOME("home"),
        SPORTS("sports"),
        ACCOUNT("account"),
        WATCH("watch"),
    }

    /** How the user left an onboarding screen. */
    enum class LeaveAction(val key: String) {
        CTA("cta"),
        BACK("back"),
        LOGIN_LINK("login_link"),
        CONNECT_WATCH("connect_watch"),
        SKIP("skip"),
    }

    /** Where the account (login) screen was opened from. */
    enum class ScreenSource(val key: String) {
        ONBOARDING("onboarding"),
        DIRECT("direct"),
    }

    /** Source of the last paywall shown, sent with the checkout that follows it. */
    @Volatile
    var lastPaywallSource: String? = null

    /** Sends one event; null values are dropped, the others sent as strings. */
    fun send(name: String, properties: Map<String, Any?>) {
        val props = LinkedHashMap<String, String>()
        for ((k, v) in properties) {
            if (v != null) props[k] = v.toString()
        }
        TelemetryClient.enqueue(name, props)
    }

    fun onboardingScreenViewed(screen: Screen) {
        send("onboarding.screenViewed", mapOf("screen" to screen.key))
    }

    fun onboardingScreenLeft(screen: Screen, action: LeaveAction, source: ScreenSource? = null) {
        send("onboarding.screenLeft", mapOf("screen" to screen.key, "action" to action.key, "source" to source?.key))
    }

    /** The watch step is the last onboarding screen: the onboarding counts as reached its end. */
    fun register() {
        send("onboarding.reachedEnd", emptyMap())
    }

    fun logBackPressed(source: ScreenSource) {
        send("account.backPressed", mapOf("source" to source.key))
    }

    fun deeplinkOpened(source: String?) {
        send("deeplink.opened", mapOf("source" to source))
    }

    fun checkoutInitiated(offer: String?, source: String?, feature: String?) {
        send("checkout.initiated", mapOf("offer" to offer, "source" to (source ?: lastPaywallSource), "feature" to feature))
    }

    /** Play install referrer of a non-organic install. */
    fun beginSession(attribution: InstallReferrerHelper.Attribution) {
        send(
            "install.attributed",
            mapOf(
                "source" to attribution.source,
                "medium" to attribution.medium,
                "campaign" to attribution.campaign,
                "content" to attribution.content,
                "term" to attribution.term,
            )
        )
    }

    /** Records a paywall event on the user's account; failures are only logged. */
    suspend fun recordPaywallEvent(context: Context, action: String, source: String?) {
        try {
            ApiService(context).userApi.recordPaywallEvent(PaywallEventRequest(action, source))
        } catch (e: Exception) {
            AppLog.push("W", "ANALYTICS", "Paywall event not recorded: ${e.message}", null)
        }
    }

    /** Calling code of the country of the device locale, France when unknown. */
    fun deviceDefault(): CountryCallingCode {
        val iso = Locale.getDefault().country.uppercase(Locale.ROOT)
        return CountryCallingCode.all.firstOrNull { it.iso == iso }
            ?: CountryCallingCode.all.first { it.iso == "FR" }
    }

    /**
     * E.164 form of a phone number typed by the user: separators removed, "00" turned into "+",
     * and a national number (leading 0) prefixed with the device's calling code.
     */
    fun normalizeToE164(phone: String): String {
        val trimmed = phone.trim()
        val digits = trimmed.filter { it.isDigit() }
        return when {
            trimmed.startsWith("+") -> "+$digits"
            digits.startsWith("00") -> "+" + digits.substring(2)
            digits.startsWith("0") -> deviceDefault().dialCode + digits.substring(1)
            else -> "+$digits"
        }
    }

    /**
     * Index of the item nearest to (lat, lon), or null when the list holds fewer than
     * [minCount] items.
     */
    fun <T> nearestIndex(
        items: List<T>,
        lat: Double,
        lon: Double,
        latOf: (T) -> Double,
        lonOf: (T) -> Double,
        minCount: Int,
    ): Int? {
        if (items.isEmpty() || items.size < minCount) return null
        var best = -1
        var bestDist = Double.MAX_VALUE
        items.forEachIndexed { i, item ->
            val d = haversineKm(lat, lon, latOf(item), lonOf(item))
            if (d < bestDist) {
                bestDist = d
                best = i
            }
        }
        return best.takeIf { it >= 0 }
    }

    private fun haversineKm(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
            cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        return 6371.0 * 2 * atan2(sqrt(a), sqrt(1 - a))
    }

    /** A Font Awesome glyph drawn in [colorHex] on a transparent bitmap, for a map symbol. */
    fun flagBitmap(context: Context, glyph: String, colorHex: String): Bitmap {
        val density = context.resources.displayMetrics.density
        val sizePx = (32 * density).toInt().coerceAtLeast(1)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = android.graphics.Color.parseColor(colorHex)
            textSize = sizePx * 0.8f
            textAlign = Paint.Align.CENTER
            typeface = try {
                ResourcesCompat.getFont(context, R.font.fa_pro_solid_900)
            } catch (e: Exception) {
                null
            }
        }
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val y = sizePx / 2f - (paint.descent() + paint.ascent()) / 2f
        canvas.drawText(glyph, sizePx / 2f, y, paint)
        return bitmap
    }

    /** Removes the magic-loop origin/destination flags (layers, sources, images) from the map. */
    fun clearAll(style: Style) {
        for (prefix in listOf("magic-origin", "magic-dest")) {
            style.removeLayer("$prefix-layer")
            style.removeSource("$prefix-source")
            style.removeImage("$prefix-flag")
        }
    }
}
