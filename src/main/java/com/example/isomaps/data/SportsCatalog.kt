package com.example.isomaps.data

import android.content.Context

import com.example.isomaps.model.ActivitiesResponse
import com.example.isomaps.model.Activity
import com.example.isomaps.network.ActivityApi
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.SecurePrefs

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json

/**
 * Source unique du catalogue des sports fourni par le serveur.
 *
 *  - mémoire par langue + cache disque (SecurePrefs), rafraîchi après 24h ;
 *  - icônes indexées via [ActivityIconCache] à chaque chargement.
 *
 * API uniquement via [get] et [activities].
 */
object SportsCatalog {

    /**
     * The language is appended, so each language keeps its own payload and timestamp.
     */
    private const val CACHE_KEY_PREFIX = "sports_catalog_payload_"
    private const val FETCHED_AT_PREFIX = "sports_catalog_fetched_at_"
    /**
     * 24 h = 86,400,000 ms.
     */
    private const val REFRESH_TTL_MILLIS = 24L * 60 * 60 * 1000

    @Volatile private var cached: ActivitiesResponse? = null
    @Volatile private var cachedLang: String? = null

    // Mutex suspendable : l'attente suspend la coroutine au lieu de bloquer le thread.
    // Les lectures de `cached` restent en volatile hors verrou.
    private val mutex = Mutex()
    /**
     * Unknown fields in a payload are skipped instead of failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }

    private fun readDisk(context: Context, lang: String): ActivitiesResponse? {
        val raw = SecurePrefs.get(context).getString(CACHE_KEY_PREFIX + lang, null) ?: return null
        // Un cache illisible (ex. écrit par une version précédente) ne lève pas :
        // on l'ignore et on retombe sur le réseau.
        val decoded = runCatching { json.decodeFromString(ActivitiesResponse.serializer(), raw) }
            .onFailure { AppLog.w("SportsCatalog", "cache disque illisible, ignore: ${it.message}") }
            .getOrNull() ?: return null
        // Un cache disque vide ne doit jamais masquer un fetch réseau sain.
        return decoded.takeIf { it.activities.isNotEmpty() }
    }

    private fun writeDisk(context: Context, lang: String, response: ActivitiesResponse) {
        // A write failure is only logged; the fetched catalogue is still returned.
        runCatching {
            SecurePrefs.get(context).edit()
                .putString(CACHE_KEY_PREFIX + lang, json.encodeToString(ActivitiesResponse.serializer(), response))
                .putLong(FETCHED_AT_PREFIX + lang, System.currentTimeMillis())
                .apply()
        }.onFailure { AppLog.w("SportsCatalog", "ecriture cache echouee: ${it.message}") }
    }

    /** Catalogue complet (avec icônes) pour la langue courante, ou null si indisponible. */
    suspend fun get(context: Context, api: ActivityApi): ActivitiesResponse? {
        val lang = AppLanguageManager.getLanguage(context)
        cached?.let { if (cachedLang == lang) return it }
        return mutex.withLock {
            // Checked again under the lock so callers that waited behind a fetch reuse its result
            // instead of fetching again.
            cached?.let { if (cachedLang == lang) return it }
            val prefs = SecurePrefs.get(context)
            val disk = readDisk(context, lang)
            val fetchedAt = prefs.getLong(FETCHED_AT_PREFIX + lang, 0L)
            // A missing timestamp reads as 0, so the age is huge and the disk copy counts as
            // stale. Example: 25 h old gives 90,000,000 ms, not under 86,400,000, so the network
            // is tried.
            val fresh = System.currentTimeMillis() - fetchedAt < REFRESH_TTL_MILLIS

            // Disque frais : on sert le disque (instantané).
            if (disk != null && fresh) {
                cached = disk
                cachedLang = lang
                ActivityIconCache.populate(disk.activities)
                ActivityIconCache.populateHints(disk.nameIconHints)
                return@withLock disk
            }

            val fetched = runCatching { api.getActivities(lang) }
                .onFailure { AppLog.w("SportsCatalog", "chargement reseau echoue: ${it.message}") }
                .getOrNull()
            // An empty list is treated like a failure: it never replaces the memory copy or the
            // disk cache.
            if (fetched != null && fetched.activities.isNotEmpty()) {
                cached = fetched
                cachedLang = lang
                writeDisk(context, lang, fetched)
                ActivityIconCache.populate(fetched.activities)
                ActivityIconCache.populateHints(fetched.nameIconHints)
                fetched
            } else {
                // Réseau en échec ou vide : on retombe sur le disque, même périmé.
                disk?.also {
                    cached = it
                    cachedLang = lang
                    ActivityIconCache.populate(it.activities)
                    ActivityIconCache.populateHints(it.nameIconHints)
                }
            }
        }
    }

    /** Raccourci : la liste des sports (vide si catalogue indisponible). */
    suspend fun activities(service: ApiService): List<Activity> = get(service.context, service.activityApi)?.activities.orEmpty()
}
