package com.example.isomaps.data

import android.content.Context

import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.cockpitCanonicalOrder
import com.example.isomaps.model.curatedHiddenDashboardTypes
import com.example.isomaps.model.defaultSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.serialization.json.Json

/**
 * Single source of truth for the personal dashboard — the user's ordered widget list. Idempotently
 * injects newly-defaulted pieces for older saved layouts without resetting user order/spans:
 * [injectHeroConditionsOnce] (hero idéal), [injectGoalsHeroOnce] (GoalsHero, après [weather,lastActivity]),
 * [injectCockpitLot2Once] (comparateur + saison + souvenirs côte à côte).
 *
 * Persists under one prefs file:
 *  • the ordered [DashboardWidgetItem] list as StoredWidget JSON (keyed "widgets"),
 *  • the cached hikes + a fetch timestamp + total count,
 *  • the injection once-flags.
 */
class DashboardStore(context: Context) {
    val prefs = context.getSharedPreferences("dashboard_prefs", Context.MODE_PRIVATE)
    val gson = Gson()
    val json = Json { ignoreUnknownKeys = true }
    val widgetsKey = "widgets"
    val cockpitCurationFlag = "cockpit_curation_v1"

    // MARK: - hikes cache

    fun getHikes(): List<CachedHikeSlim>? {
        // A missing key returns null, the same as a failed parse, so callers cannot tell "never
        // cached" from "unreadable".
        val raw = prefs.getString("cached_hikes", null) ?: return null
        return try {
            gson.fromJson(
                raw,
                object : TypeToken<List<CachedHikeSlim>>() {}.type
            )
        } catch (_: Exception) {
            null
        }
    }

    /** Replaces the cached list wholesale + updates the fetch timestamp + total count. */
    fun saveHikes(total: Int, hikes: ArrayList<CachedHikeSlim>) {
        // The list, timestamp and total go in one edit, so they are replaced together. apply()
        // writes asynchronously.
        prefs.edit()
            .putString("cached_hikes", gson.toJson(hikes))
            .putLong("hikes_fetched_at", System.currentTimeMillis())
            .putInt("hikes_total", total)
            .apply()
    }

    // MARK: - widget order (JSON)

    data class StoredWidget(val id: String, val type: String, val span: String)

    fun saveWidgets(widgets: ArrayList<DashboardWidgetItem>) {
        val stored = widgets.map {
            // Type and span are stored by enum name, so renaming an enum constant changes the
            // stored layout.
            StoredWidget(id = it.id, type = it.type.name, span = it.span.name)
        }
        /**
         * Every save also sets the GoalsHero once-flag, so after any save by this class,
         * injectGoalsHeroOnce returns its input unchanged.
         */
        prefs.edit()
            .putString(widgetsKey, gson.toJson(stored))
            .putBoolean("goals_hero_injected", true)
            .apply()
    }

    /** Once-flagged: injects the hero idéal at the top of an existing layout. */
    fun injectHeroConditionsOnce(widgets: List<DashboardWidgetItem>): List<DashboardWidgetItem> {
        // Mark injected unconditionally, even when the hero is already there.
        if (prefs.getBoolean("hero_conditions_injected", false)) return widgets
        prefs.edit().putBoolean("hero_conditions_injected", true).apply()

        // Already present: leave the layout as it is.
        if (widgets.any { it.type == DashboardWidgetType.HERO_CONDITIONS }) return widgets

        // Right under the title, before everything else.
        val injection = DashboardWidgetItem(
            id = DashboardWidgetType.HERO_CONDITIONS.name.lowercase(),
            type = DashboardWidgetType.HERO_CONDITIONS,
            span = DashboardWidgetType.HERO_CONDITIONS.defaultSpan(),
            index = 0
        )
        // Re-indexing keeps indices contiguous from 0. For example, [A, B] becomes hero 0, A 1, B
        // 2.
        val newList = (listOf(injection) + widgets)
            .mapIndexedTo(ArrayList<DashboardWidgetItem>()) { i, w -> w.copy(index = i) }
        saveWidgets(newList)
        return newList
    }

    /** Insère GoalsHero juste après météo/dernière activité, une seule fois. Pour les layouts existants. */
    fun injectGoalsHeroOnce(widgets: ArrayList<DashboardWidgetItem>): List<DashboardWidgetItem> {
        if (prefs.getBoolean("goals_hero_injected", false)) return widgets
        // The flag is set before the presence check, so the injection is attempted at most once.
        prefs.edit().putBoolean("goals_hero_injected", true).apply()
        if (widgets.any { it.type == DashboardWidgetType.GOALS_HERO }) return widgets
        val types = setOf(DashboardWidgetType.WEATHER, DashboardWidgetType.LAST_ACTIVITY)
        // This is -1 when neither type is present, so GoalsHero goes first. For [hero, weather,
        // lastActivity, x], the anchor is 2 and GoalsHero lands at 3.
        val anchor = widgets.indexOfLast { it.type in types }
        val goals = DashboardWidgetItem(
            id = DashboardWidgetType.GOALS_HERO.name.lowercase(),
            type = DashboardWidgetType.GOALS_HERO,
            span = DashboardWidgetType.GOALS_HERO.defaultSpan(),
            index = anchor + 1
        )
        val newList = (widgets.take(anchor + 1) + goals + widgets.drop(anchor + 1))
            .mapIndexedTo(ArrayList<DashboardWidgetItem>()) { i, w -> w.copy(index = i) }
        saveWidgets(newList)
        return newList
    }

    /** Cockpit portrait — une fois, INJECTE le trio manquant (spotsComparator, seasonModule, souvenirs)
     *  côte à côte juste sous le hero, sans retirer ni réordonner le reste de la page. */
    fun injectCockpitLot2Once(widgets: List<DashboardWidgetItem>): List<DashboardWidgetItem> {
        if (prefs.getBoolean("cockpit_lot2_injected", false)) return widgets
        // The flag is set before the missing check, so the trio is injected at most once.
        prefs.edit().putBoolean("cockpit_lot2_injected", true).apply()

        val wanted = listOf(
            DashboardWidgetType.SPOTS_COMPARATOR,
            DashboardWidgetType.SEASON_MODULE,
            DashboardWidgetType.SOUVENIRS,
        )
        // Only absent types are added, in the order of wanted. Ones the user already has keep
        // their place.
        val missing = wanted.filter { t -> widgets.none { it.type == t } }
        if (missing.isEmpty()) return widgets

        // Insert just below the hero; at the top if the hero was removed.
        val anchor = widgets.indexOfFirst { it.type == DashboardWidgetType.HERO_CONDITIONS } + 1
        // The index 0 is a placeholder, because the whole list is re-indexed below.
        val injected = widgets.take(anchor) + missing.map { t ->
            DashboardWidgetItem(id = t.name.lowercase(), type = t, span = t.defaultSpan(), index = 0)
        }
        val newList = (injected + widgets.drop(anchor))
            .mapIndexedTo(ArrayList<DashboardWidgetItem>()) { i, w -> w.copy(index = i) }
        saveWidgets(newList)
        return newList
    }

    /** One-time cockpit curation: hides the [curatedHiddenDashboardTypes] items and puts the cockpit
     *  units at the top in [cockpitCanonicalOrder]. Once-flagged; the remaining widgets keep their
     *  stored order. */
    fun applyCockpitCurationOnce(widgets: List<DashboardWidgetItem>): List<DashboardWidgetItem> {
        if (prefs.getBoolean(cockpitCurationFlag, false)) return widgets
        // Existing cockpit units are dropped here and re-added at the top with defaultSpan, so
        // their stored spans and positions are reset.
        val kept = widgets.filter {
            it.type !in curatedHiddenDashboardTypes && it.type !in cockpitCanonicalOrder
        }
        // Cockpit units in canonical order (defaultSpan), before the kept items.
        val injected = cockpitCanonicalOrder.map { t ->
            DashboardWidgetItem(id = t.name.lowercase(), type = t, span = t.defaultSpan(), index = 0)
        }
        val newList = (injected + kept)
            .mapIndexedTo(ArrayList<DashboardWidgetItem>()) { i, w -> w.copy(index = i) }
        saveWidgets(newList)
        // Unlike the other injections, the flag is written only after the curated layout is saved.
        prefs.edit().putBoolean(cockpitCurationFlag, true).apply()
        return newList
    }
}
