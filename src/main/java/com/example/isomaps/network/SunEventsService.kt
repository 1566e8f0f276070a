package com.example.isomaps.network

import android.content.Context
import android.content.SharedPreferences
import com.example.isomaps.data.AuthRepository
import com.example.isomaps.util.AppLog
import com.google.gson.Gson
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SunEventsService {

    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val inFlight = java.util.concurrent.ConcurrentHashMap<String, Deferred<Any?>>()

    // Une seule requête réseau par clé : les appels concurrents partagent le même Deferred,
    // retiré de la table une fois terminé.
    private suspend fun <T> detached(key: String, block: suspend () -> T): T {
        // Only the caller whose lambda created the Deferred gets a non-null value here, so only
        // that caller registers the removal. Callers that join an existing request leave the entry
        // alone.
        val created = java.util.concurrent.atomic.AtomicReference<Deferred<Any?>>()
        val d = inFlight.computeIfAbsent(key) {
            // The request runs in serviceScope, not in the caller's scope, so cancelling one
            // waiting caller does not cancel the shared request. The SupervisorJob keeps one
            // failed request from cancelling the others.
            serviceScope.async { block() }.also { created.set(it) }
        }
        // The two-argument remove only deletes the entry if the key still maps to this Deferred,
        // so a newer request under the same key is never evicted.
        created.get()?.invokeOnCompletion { inFlight.remove(key, d) }
        @Suppress("UNCHECKED_CAST")
        return d.await() as T
    }

    internal fun apiFor(context: Context, timeoutSeconds: Long = 10): SunEventsApi {
        val repo = AuthRepository(context)
        val client = OkHttpClient.Builder()
            .certificatePinner(CertPinning.pinner)
            .addInterceptor(LocaleInterceptor(context))
            .addInterceptor(AuthInterceptor { withContext(Dispatchers.IO) { repo.authTokenFlow().first() } })
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(BackendHost.url("https://api.sunridge.example/"))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
            .create(SunEventsApi::class.java)
    }

    // Cache disque : persiste d'un lancement à l'autre (un événement solaire
    // d'une position pour un jour donné ne change pas).
    private const val PREFS = "sun_events_cache"
    private val cache = ConcurrentHashMap<String, SunEventsResponse>()

    private fun readFromDisk(context: Context, key: String): SunEventsResponse? {
        return try {
            val s = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null)
            if (s != null) Gson().fromJson(s, SunEventsResponse::class.java) else null
        } catch (e: Exception) {
            null
        }
    }

    // Une seule journée mise en cache (date en fin de clé) : on purge
    // toute autre date, puis une ligne par position suffit.
    internal fun writeToDisk(context: Context, key: String, response: SunEventsResponse) {
        try {
            val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            // Everything after the last '_' is the yyyy-MM-dd date. Any stored key ending with
            // another date is removed in the same edit, before the new entry is put.
            val today = key.substringAfterLast('_')
            val editor = prefs.edit()
            prefs.all.keys.filterNot { it.endsWith(today) }.forEach { editor.remove(it) }
            editor.putString(key, Gson().toJson(response)).apply()
        } catch (e: Exception) {
            // Cache disque best-effort : ignoré.
        }
    }

    suspend fun events(
        context: Context,
        lat: Double,
        lng: Double,
        date: LocalDate = LocalDate.now()
    ): SunEventsResponse? {
        val dateStr = date.format(dayFmt)
        // Locale.US keeps '.' as the decimal separator, so the '_' split still holds under a comma
        // locale. 3 decimals is about 111 m of latitude: 45.12345 becomes "45.123".
        val key = "%.3f_%.3f_%s".format(Locale.US, lat, lng, dateStr)
        cache[key]?.let { return it }
        // A corrupt or unreadable disk entry comes back as null and falls through to the network.
        readFromDisk(context, key)?.let { cache[key] = it; return it }
        return try {
            detached("events_$key") {
                apiFor(context).events(lat, lng, dateStr)
                    .also { cache[key] = it; writeToDisk(context, key, it) }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine still stops. Only other failures are
            // logged and turned into null.
            throw e
        } catch (e: Exception) {
            AppLog.w("SunEvents", "events($lat,$lng,$dateStr) a échoué : ${e.javaClass.simpleName} ${e.message}")
            null
        }
    }

    private val dayFmt = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

    // ── Profil d'horizon : une requête par point ──
    // Une réponse inexploitable se mémorise comme HORIZON_NONE : on ne relance
    // pas le réseau pour ce point.
    private const val HORIZON_PREFS = "horizon_profile_cache"
    // Au-delà d'un mois, le cache disque est considéré comme périmé.
    private const val HORIZON_TTL_MS = 30L * 24 * 60 * 60 * 1000
    private val horizonCache = java.util.concurrent.ConcurrentHashMap<String, Any>()
    /**
     * ConcurrentHashMap rejects null values, so a sentinel object marks "no usable answer" and is
     * matched by identity.
     */
    private val HORIZON_NONE = Any()

    // ── Ligne d'horizon : 360 élévations d'un point ──
    // Même stratégie de cache que le profil.
    private const val LIGNE_PREFS = "horizon_line_cache"
    private val ligneCache = java.util.concurrent.ConcurrentHashMap<String, Any>()
    private val LIGNE_ABSENTE = Any()

    // 360 hauteurs par azimut, en mémoire et sur disque (30 jours). Renvoie null
    // si la ligne est absente (404, nombre d'azimuts inattendu) ou que le réseau échoue.
    suspend fun horizonLine(context: Context, lat: Double, lng: Double): DoubleArray? {
        val key = "v1_%.3f_%.3f".format(Locale.US, lat, lng)
        val memo = ligneCache[key]
        if (memo != null) return if (memo === LIGNE_ABSENTE) null else (memo as DoubleArray)
        val prefs = context.getSharedPreferences(LIGNE_PREFS, Context.MODE_PRIVATE)
        // A missing timestamp reads as 0, so the entry is treated as expired.
        val at = prefs.getLong("${key}_at", 0)
        if (System.currentTimeMillis() - at < HORIZON_TTL_MS) {
            prefs.getString(key, null)?.let { json ->
                runCatching { Gson().fromJson(json, DoubleArray::class.java) }
                    .getOrNull()
                    ?.takeIf { it.size == 360 }
                    ?.also { ligneCache[key] = it; return it }
            }
        }
        return try {
            detached("ligne_$key") {
                val r = apiFor(context, timeoutSeconds = 20).horizonLine(lat, lng)
                if (r.elevations.size != 360) {
                    AppLog.w("SunEvents", "horizonLine($lat,$lng) : ${r.elevations.size} azimuts au lieu de 360")
                    // This marker is kept in memory only, so the point is retried after a restart.
                    ligneCache[key] = LIGNE_ABSENTE
                    null
                } else {
                    // Index i of the array holds the elevation for azimuth i.
                    val arr = DoubleArray(360) { r.elevations[it].toDouble() }
                    ligneCache[key] = arr
                    prefs.edit()
                        .putString(key, Gson().toJson(arr))
                        .putLong("${key}_at", System.currentTimeMillis())
                        .apply()
                    AppLog.push("D", "SunEvents", "horizonLine($lat,$lng) : 360 azimuts chargés", null)
                    arr
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: retrofit2.HttpException) {
            // 404 = relief absent ou plat : mémorisé comme définitif, pas de
            // nouvel essai. Les autres codes peuvent être passagers : null sans
            // mémoriser, on réessaiera plus tard.
            if (e.code() == 404) {
                // A 404 is remembered for this run only. Nothing is written to disk.
                ligneCache[key] = LIGNE_ABSENTE
                AppLog.push("D", "SunEvents", "horizonLine($lat,$lng) : 404, relief plat → pas de calage sur la crête", null)
            } else {
                AppLog.w("SunEvents", "horizonLine($lat,$lng) a échoué : HTTP ${e.code()}")
            }
            null
        } catch (e: Exception) {
            AppLog.w("SunEvents", "horizonLine($lat,$lng) a échoué : ${e.javaClass.simpleName} ${e.message}")
            null
        }
    }

    suspend fun horizonProfile(context: Context, lat: Double, lng: Double): HorizonProfileResponse? {
        // Clé versionnée, position arrondie à 3 décimales.
        val key = "v4_%.3f_%.3f".format(Locale.US, lat, lng)
        val memo = horizonCache[key]
        if (memo != null) return if (memo === HORIZON_NONE) null else (memo as HorizonProfileResponse)
        // Cache disque (persiste d'un lancement à l'autre), si encore « frais ».
        val prefs = context.getSharedPreferences(HORIZON_PREFS, Context.MODE_PRIVATE)
        val at = prefs.getLong("${key}_at", 0)
        if (System.currentTimeMillis() - at < HORIZON_TTL_MS) {
            prefs.getString(key, null)?.let { json ->
                runCatching { Gson().fromJson(json, HorizonProfileResponse::class.java) }
                    .getOrNull()?.let { horizonCache[key] = it; return it }
            }
        }
        return try {
            // Unlike the other calls, this key has no prefix. Its "v4_" versioning keeps it apart
            // from the "v1_" line keys.
            detached(key) {
                apiFor(context).horizonProfile(lat, lng).also {
                    // Seuls les profils de 2 à 6 crêtes sont gardés ; sinon la
                    // réponse est mémorisée comme HORIZON_NONE.
                    if (it.ridges.size !in 2..6) {
                        horizonCache[key] = HORIZON_NONE
                        // This returns null from the detached block, so the rejected profile is
                        // never written to disk.
                        return@detached null
                    }
                    horizonCache[key] = it
                    prefs.edit()
                        .putString(key, Gson().toJson(it))
                        .putLong("${key}_at", System.currentTimeMillis())
                        .apply()
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.w("SunEvents", "horizonProfile($lat,$lng) a echoue : ${e.javaClass.simpleName} ${e.message}")
            null
        }
    }

    private val HHMM: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

    // Formate une heure ISO 8601 avec offset en "HH:mm" dans le fuseau du téléphone.
    fun formatIsoTime(iso: String?): String? {
        if (iso.isNullOrEmpty()) return null
        return try {
            // The string must carry an offset. For example, "…T06:12:00+00:00" on a phone set to
            // UTC+2 gives "08:12", in 24-hour format.
            OffsetDateTime.parse(iso).toInstant().atZone(ZoneId.systemDefault()).toLocalTime().format(HHMM)
        } catch (e: Exception) {
            null
        }
    }
}
