package com.example.isomaps.data

import android.content.Context

import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FaqResponseDto
import com.example.isomaps.util.AppLanguageManager

import kotlinx.serialization.json.Json

/**
 * Fetches the FAQ from the backend in the app language, caches the JSON per language, and maps it
 * to UI-ready sections (glyphs mapped client-side, titles and items shown as sent).
 */
object FaqRepository {

    data class UiItem(val question: String, val answer: String)
    data class UiSection(val glyph: String, val title: String, val items: ArrayList<UiItem>)

    private val json: Json = Json { ignoreUnknownKeys = true }

    /** Backend section icon code → icon-font glyph. */
    private fun glyphFor(icon: String): String = when (icon) {
        "orienteering" -> "\uf11e"
        "account" -> "\uf007"
        "social" -> "\uf0c0"
        "communities" -> "\uf500"
        "traces" -> "\uf4d7"
        "ar" -> "\uf6fc"
        "map" -> "\uf279"
        "chat" -> "\uf086"
        "maps" -> "\uf5fd"
        "goals" -> "\uf091"
        "subscription" -> "\uf521"
        "weather" -> "\uf6c4"
        "tracking" -> "\uf3c5"
        "sensors" -> "\uf21e"
        "activities" -> "\uf6ec"
        "magicloop" -> "\uf14e"
        else -> "\uf059"
    }

    /**
     * Section and item order is kept as sent. Unknown icon codes get the fallback glyph.
     */
    @JvmStatic
    fun map(dto: FaqResponseDto): ArrayList<UiSection> = dto.sections.mapTo(ArrayList<UiSection>()) { s ->
        UiSection(glyphFor(s.icon), s.title, s.items.mapTo(ArrayList<UiItem>()) { UiItem(it.question, it.answer) })
    }

    /**
     * Live fetch → returns the mapped sections (and re-caches the raw JSON per language), or null on
     * any error or when there are no sections.
     */
    suspend fun fetch(context: Context): List<UiSection>? {
        // The same language is used for the request and the cache key, so each language has its
        // own cached copy.
        val lang = AppLanguageManager.getLanguage(context)
        // Any failure in the call, the encoding or the mapping yields null.
        return runCatching {
            val dto = ApiService(context).faqApi.getFaq(lang)
            // The cache is written before the emptiness check, so an empty response still replaces
            // the cached copy.
            context.getSharedPreferences("faq_cache", Context.MODE_PRIVATE).edit()
                .putString("faq_$lang", json.encodeToString(FaqResponseDto.serializer(), dto))
                .apply()
            // An empty section list returns null, so it looks the same to callers as an error.
            map(dto).takeIf { it.isNotEmpty() }
        }.getOrNull()
    }
}
