/*
 * Backs the dashboard screen with one observable state that is first filled from local storage and
 * then refreshed from the network. At construction the view model reads the saved card layout,
 * cached hikes, last activity, profile and goals, and then starts the hike, weather, goal, photo,
 * outing and catalog fetches in their own coroutines. Each loader merges its own fields into the
 * shared state, and most skip work while an in-memory timestamp is younger than their
 * time-to-live. Flags in the companion let other screens force the next hike or outing load to
 * bypass its cache. The chart and count helpers read the hike list already held in the state, so
 * their results grow as the background pages arrive.
 */
package com.example.isomaps.viewmodel

import android.app.Application
import android.content.Context
import android.location.Geocoder
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.components.J2Profile
import com.example.isomaps.data.CachedHikeSlim
import com.example.isomaps.data.DashboardStore
import com.example.isomaps.data.DashboardStore.StoredWidget
import com.example.isomaps.data.DiscoveryStore
import com.example.isomaps.data.GoalsStore
import com.example.isomaps.data.SportsCatalog
import com.example.isomaps.model.ActivityTypeCatalog
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.DashboardWidgetItem
import com.example.isomaps.model.DashboardWidgetType
import com.example.isomaps.model.Hike
import com.example.isomaps.model.User
import com.example.isomaps.model.defaultDashboardWidgets
import com.example.isomaps.model.defaultSpan
import com.example.isomaps.network.ApiService
import com.example.isomaps.subscription.model.SubState
import com.example.isomaps.ui.util.StatsPeriod
import com.example.isomaps.util.Analytics
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.util.subState
import com.example.isomaps.widget.data.FavoriteCitiesStore
import com.example.isomaps.widget.data.SunTimeCalculator
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.data.WidgetRetrofitClient
import com.example.isomaps.widget.model.DailyForecast
import com.example.isomaps.widget.model.FavoriteCity
import com.example.isomaps.widget.model.WidgetWeatherData
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.gson.reflect.TypeToken
import com.isomaps.R
import java.time.DayOfWeek
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Month
import java.time.YearMonth
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import com.example.isomaps.model.PaginatedHikeResponse
import io.sentry.android.core.SentryLogcatAdapter

/**
 * Every loader writes through _uiState.update with copy, which reapplies the lambda to the latest
 * value, so coroutines running at the same time each merge only their own fields instead of
 * overwriting one another. All launched work runs in viewModelScope and is cancelled when the view
 * model is cleared.
 */
class DashboardViewModel(application: Application, internal val api: ApiService) : AndroidViewModel(application) {

    /**
     * Companion members are shared by every instance in the process, so a flag raised for one
     * dashboard instance is seen by the next one created.
     */
    companion object {
        /**
         * Set from elsewhere in the app to make the matching fetch bypass its
         * cache the next time it runs; read and reset by that fetch.
         */
        @Volatile var hikesCacheStale = false
        /**
         * When true, loadPlannedOutings reloads even if days are already loaded and clears the
         * flag before its request starts, so a failed request does not leave it raised.
         */
        @Volatile var plannedOutingsStale = false
        @Volatile var weekOutlookInvalidated = false
        @Volatile var weekOutlookLastFetch = 0L

        /**
         * Formats with four decimals and Locale.US so the separator is always a dot whatever the
         * device locale; for example lat 10.0 and lon 20.5 give "10.0000_20.5000". Weather entries
         * carry coordinates but no city id, so this key is how cities and weather entries are
         * matched.
         */
        private fun coordKey(lat: Double, lon: Double) =
            String.format(Locale.US, "%.4f_%.4f", lat, lon)

        /**
         * Only the first ten characters are parsed as yyyy-MM-dd, so any time or offset that
         * follows is ignored and the day is the one written in the text, not converted to the
         * device zone. Null, blank or unparsable text gives null.
         */
        internal fun parseDate(dateStr: String?): LocalDate? {
            if (dateStr.isNullOrBlank()) return null
            return runCatching { LocalDate.parse(dateStr.take(10), DateTimeFormatter.ISO_LOCAL_DATE) }.getOrNull()
        }

        /**
         * Both bounds are inclusive, and hikes whose date does not parse are skipped rather than
         * counted.
         */
        internal fun filterByDateRange(hikes: List<HikeSlim>, from: LocalDate, to: LocalDate): ArrayList<HikeSlim> =
            ArrayList<HikeSlim>().also { r -> hikes.forEach { h ->
                val d = parseDate(h.date) ?: return@forEach
                if (!d.isBefore(from) && !d.isAfter(to)) r.add(h)
            }}

        /**
         * The range always ends today, so hikes dated in the future are excluded. "this_week"
         * starts on the Monday of the current Monday-to-Sunday week (a Sunday goes back six days),
         * and "last_7_days" subtracts 6 so that today makes the seventh day. Unknown period
         * strings fall back to the same seven days.
         */
        internal fun filterByPeriod(period: String, hikes: List<HikeSlim>): ArrayList<HikeSlim> {
            val today = LocalDate.now()
            val from = when (period) {
                "this_week"    -> today.with(DayOfWeek.MONDAY)
                "this_month"   -> today.withDayOfMonth(1)
                "this_year"    -> today.withDayOfYear(1)
                "last_7_days"  -> today.minusDays(6)
                else           -> today.minusDays(6)
            }
            return filterByDateRange(hikes, from, today)
        }

        /**
         * Distance sums are divided by 1000, so hikes of 12500 and 7500 give 20.0. Elevation and
         * duration are summed as stored. Any other card type yields 0.0.
         */
        private fun sumForType(hikes: List<HikeSlim>, type: DashboardWidgetType): Double = when (type) {
            DashboardWidgetType.DISTANCE_WEEK, DashboardWidgetType.DISTANCE_LAST_7_DAYS,
            DashboardWidgetType.DISTANCE_MONTH, DashboardWidgetType.DISTANCE_YEAR ->
                hikes.sumOf { it.distance } / 1000.0
            DashboardWidgetType.ELEVATION_WEEK, DashboardWidgetType.ELEVATION_LAST_7_DAYS,
            DashboardWidgetType.ELEVATION_MONTH, DashboardWidgetType.ELEVATION_YEAR ->
                hikes.sumOf { it.elevationGain }
            DashboardWidgetType.DURATION_WEEK, DashboardWidgetType.DURATION_LAST_7_DAYS,
            DashboardWidgetType.DURATION_MONTH, DashboardWidgetType.DURATION_YEAR ->
                hikes.sumOf { it.estimatedDuration }
            else -> 0.0
        }
    }

    /**
     * The three timestamps below live only in this instance and start at 0, so the first fetch
     * after creation always passes its time-to-live check.
     */
    private var goalsFetchedAt = 0L
    private var hikesFetchedAt = 0L
    /**
     * Copied into isJ2DismissedForSession each time refreshDiscoveryState publishes a non-zero
     * stage.
     */
    internal var sessionDismissed = false
    /**
     * Only advanced when at least one city produced weather data, so a fully failed round is
     * retried on the next call.
     */
    private var weatherFetchedAt = 0L

    internal val store = DashboardStore(application)
    internal val goalsStore = GoalsStore(application)
    val discoveryStore = DiscoveryStore(application)
    /**
     * Holds the last "upcoming" outings as JSON with the time they were fetched, and the week
     * outlook metric read at start-up.
     */
    internal val outingsCache = application.getSharedPreferences("dashboard_outings_cache", Context.MODE_PRIVATE)
    internal val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /** Last fetched city list (favorites + position), needed to resolve a saved spot id. */
    private var lastCities: List<FavoriteCity> = emptyList()

    /**
     * The state is filled from storage before any fetch starts, so the screen can draw cached
     * content straight away and the fetches can see what is already present.
     */
    init {
        // A stored empty string is treated like a missing value and leaves the default metric.
        outingsCache.getString("week_outlook_metric", "")?.takeIf { it.isNotEmpty() }?.let { metric ->
            _uiState.update { it.copy(weekOutlookMetric = metric) }
        }

        var userName = ""
        var userFirstName: String? = null
        var userPublicName: String? = null
        var userAvatarUrl: String? = null
        // The card shows public_name when it is set and falls back to name. If decoding fails, all
        // four fields keep their defaults.
        SecurePrefs.get(application).getString("userData", null)?.let { userJson ->
            try {
                val user = Json { ignoreUnknownKeys = true }.decodeFromString(User.serializer(), userJson)
                userName = user.public_name ?: user.name
                userFirstName = user.name
                userPublicName = user.public_name
                userAvatarUrl = user.avatar_url
            } catch (_: Exception) {}
        }

        // The id and name are left null here; fetchHikes republishes the cached list with both
        // filled.
        val cachedHikes = store.getHikes()?.map { h ->
            HikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, null, null)
        } ?: emptyList()

        // Written by fetchHikes from the first entry of page 1; an unreadable value gives null.
        val lastActivity = store.prefs.getString("last_activity", null)?.let {
            try { store.json.decodeFromString(Hike.serializer(), it) } catch (_: Exception) { null }
        }

        _uiState.update { state ->
            val raw = store.prefs.getString(store.widgetsKey, null)
            // With no saved layout the defaults are shown but not written back here; only the
            // curation flag is stored.
            val widgets = if (raw == null) {
                // No saved layout: default widgets, curation marked as already applied
                store.prefs.edit().putBoolean(store.cockpitCurationFlag, true).apply()
                defaultDashboardWidgets()
            } else try {
                // Gson needs an explicit runtime Type for List<StoredWidget>, because the element
                // type is erased at run time.
                val listType = TypeToken.getParameterized(List::class.java, StoredWidget::class.java).type
                val stored: List<StoredWidget> = store.gson.fromJson(raw, listType)
                // The position in the saved list becomes the index, and the span is always taken
                // from type.defaultSpan() rather than from the stored entry.
                val items = stored.mapIndexed { index, widget ->
                    // Legacy total widgets map to their weekly counterparts
                    val typeName = when (widget.type) {
                        "TOTAL_DISTANCE"  -> "DISTANCE_WEEK"
                        "TOTAL_ELEVATION" -> "ELEVATION_WEEK"
                        "TOTAL_DURATION"  -> "DURATION_WEEK"
                        else              -> widget.type
                    }
                    // Names that no longer match an enum constant become null and are dropped by
                    // filterNotNull, so the remaining indexes can have gaps: if entry 1 of 3 is
                    // unknown, the kept cards have indexes 0 and 2.
                    val type = try { DashboardWidgetType.valueOf(typeName) } catch (_: Exception) { null }
                    type?.let { DashboardWidgetItem(widget.id, it, it.defaultSpan(), index) }
                }
                // The calls are nested, so injectGoalsHeroOnce runs first on the parsed list and
                // applyCockpitCurationOnce runs last, on the result of the other three.
                store.applyCockpitCurationOnce(
                    store.injectCockpitLot2Once(
                        store.injectHeroConditionsOnce(
                            store.injectGoalsHeroOnce(ArrayList(items.filterNotNull()))
                        )
                    )
                )
            } catch (_: Exception) {
                // Any failure while parsing the saved layout falls back to the defaults; unlike
                // the no-layout branch, the curation flag is not written here.
                defaultDashboardWidgets()
            }
            state.copy(
                widgets          = widgets,
                allHikes         = cachedHikes,
                lastActivity     = lastActivity,
                userName         = userName,
                userFirstName    = userFirstName,
                userPublicName   = userPublicName,
                userAvatarUrl    = userAvatarUrl,
                goalGroups       = goalsStore.getCachedGoalGroups(),
                weatherFetchedAt = store.prefs.getLong("weather_fetched_at", 0L),
                hikesFetchedAt   = store.prefs.getLong("hikes_fetched_at",   0L),
            )
        }

        // fetchData starts hikes, weather and goals together, the discovery stage is computed
        // synchronously from the stored profile, and photos, outings and the activity catalog each
        // get their own coroutine.
        fetchData()
        refreshDiscoveryState()
        viewModelScope.launch { fetchPhotos() }
        viewModelScope.launch { fetchUpcomingOutings() }
        viewModelScope.launch { fetchActivities() }
    }

    private val WEATHER_CACHE_TTL get() = 600_000L // 10 min
    private val SELECTED_SPOT_KEY get() = "home_weather_spot"

    /**
     * Used as the id of the position spot. resolveSpotIndex never restores it from the saved id,
     * because its coordinates change between launches.
     */
    private val GPS_SPOT_ID get() = "_gps_position"
    // Ephemeral spot on the map camera center, never saved as a favorite.
    private val MAP_SPOT_ID get() = "_map_position"
    private val GOALS_CACHE_TTL get() = 60_000L // 1 min
    private val HIKES_CACHE_TTL get() = 600_000L // 10 min
    /**
     * Compared against the "hikes_fetched_at" preference, which is written only after every hike
     * page has been loaded.
     */
    private val FULL_REPAGINATION_MAX_AGE get() = 86_400_000L // 24 h

    /** Set once the connectivity and goals collectors run; they live as long as the view model. */
    private var collectorsStarted = false

    /** Loads every card of the dashboard (each source in its own coroutine). */
    fun load() {
        // The guard makes blocks 0 and 1 start once per instance even if load is called again,
        // while blocks 2 to 8 are started again on every call.
        if (!collectorsStarted) {
            collectorsStarted = true
            viewModelScope.launch(block = DashboardViewModelBlock5(this, 0))
            viewModelScope.launch(block = DashboardViewModelBlock5(this, 1))
        }
        // Seven coroutines, one for each id from 2 to 8.
        for (classId in 2..8) viewModelScope.launch(block = DashboardViewModelBlock5(this, classId))
    }

    /** Moves a card in the layout and saves the new order. */
    fun moveWidget(fromIndex: Int, toIndex: Int) {
        // The card is removed and then inserted at toIndex in the shortened list, so moving index
        // 0 to 2 in [A, B, C] gives [B, C, A]. Indexes are then rewritten to match positions
        // before the state is published and saved.
        val widgets = _uiState.value.widgets.toMutableList()
        // Out-of-range or identical indexes change nothing and save nothing.
        if (fromIndex !in widgets.indices || toIndex !in widgets.indices || fromIndex == toIndex) return
        widgets.add(toIndex, widgets.removeAt(fromIndex))
        val reindexed = widgets.mapIndexed { i, w -> w.copy(index = i) }
        _uiState.update { it.copy(widgets = reindexed) }
        store.saveWidgets(ArrayList(reindexed))
    }

    /** Removes a card (dropped on the trash) and saves the layout. */
    fun removeWidget(widgetId: String) {
        // An id that matches no card leaves the sizes equal, so nothing is published or saved.
        val remaining = _uiState.value.widgets.filter { it.id != widgetId }
        if (remaining.size == _uiState.value.widgets.size) return
        val reindexed = remaining.mapIndexed { i, w -> w.copy(index = i) }
        _uiState.update { it.copy(widgets = reindexed) }
        store.saveWidgets(ArrayList(reindexed))
    }

    /** Adds a card of [type] (a chip of the cards not on the dashboard) at the end and saves the layout. */
    fun addWidget(type: DashboardWidgetType) {
        val widgets = _uiState.value.widgets
        // Only one card of each type is allowed. The new card's id is the lowercased type name,
        // and its index is the current count, which places it last.
        if (widgets.any { it.type == type }) return
        val added = widgets + DashboardWidgetItem(type.name.lowercase(), type, type.defaultSpan(), widgets.size)
        _uiState.update { it.copy(widgets = added) }
        store.saveWidgets(ArrayList(added))
    }

    /** A card that loads on demand became visible. */
    fun onCardVisible(card: CardType) {
        // The when covers every CardType, so adding a card type means adding a branch here.
        when (card) {
            CardType.CALENDAR -> loadPlannedOutings()
            // A new lenient Json instance that ignores unknown keys is built on each call and
            // handed to loadWeekOutlook.
            CardType.WEEK_OUTLOOK -> viewModelScope.launch { loadWeekOutlook(Json { ignoreUnknownKeys = true }) }
        }
    }

    /** Reloads the planned outings shown by the calendar, whatever was loaded before. */
    fun refreshWeekendWidgetCard() {
        // Launched every time it is called, with no freshness check.
        viewModelScope.launch(block = DashboardViewModelBlock5(this, 10))
    }

    /** Statistics of [period]: totals, heatmap tiles and the advanced figures. */
    suspend fun loadStats(period: StatsPeriod, context: Context) {
        // The context is only used for this log line.
        Log.d("DashboardVM", "loadStats(${period.apiValue}) in ${context.packageName}")
        // This call and the next resolve to the StatsPeriod overloads, which only launch their own
        // coroutines and return at once. loadStats therefore suspends only for block 9, and
        // coroutineScope waits for any children that block launches.
        loadActivityStats(period)
        loadHeatmapTemplate(period)
        coroutineScope { DashboardViewModelBlock5(this@DashboardViewModel, 9).invoke(this) }
    }

    /**
     * The three fetches run as children of one coroutine, so a failure in one does not stop the
     * others from starting.
     */
    fun fetchData() {
        viewModelScope.launch {
            launch { fetchHikes() }
            launch { fetchWeather(false) }
            launch { fetchGoalGroups() }
        }
    }

    /**
     * A null catalog leaves the state untouched. On success, the list is published and also
     * registered in ActivityTypeCatalog for other lookups.
     */
    internal suspend fun fetchActivities() {
        try {
            val response = SportsCatalog.get(api.context, api.activityApi) ?: return
            _uiState.update { it.copy(activities = response.activities) }
            ActivityTypeCatalog.put(response.activities)
        } catch (e: Exception) {
            Log.w("DashboardVM", "Activities fetch failed: ${e.message}")
        }
    }

    /**
     * The one-minute skip applies only once goal groups exist. The timestamp is set before the
     * load, so repeated calls within a minute do not stack requests, and the state is then
     * refreshed from the store's cache.
     */
    internal suspend fun fetchGoalGroups() {
        val now = System.currentTimeMillis()
        if (now - goalsFetchedAt < GOALS_CACHE_TTL && _uiState.value.goalGroups != null) return
        goalsFetchedAt = now
        goalsStore.loadFromApi()
        _uiState.update { it.copy(goalGroups = goalsStore.getCachedGoalGroups()) }
    }

    /**
     * Shows the cached list first, then page 1 from the API, then completes the list in a
     * background coroutine that either merges page 1 into the cache or reloads every page.
     */
    internal suspend fun fetchHikes() {
        try {
            val now = System.currentTimeMillis()
            // The stale flag is read and cleared before the time-to-live check, so one raised flag
            // forces exactly one reload.
            val stale = hikesCacheStale
            if (stale) hikesCacheStale = false
            // The fetch is skipped only when the flag was not raised, the last fetch is under 10
            // minutes old, and the list is not empty.
            if (!stale && now - hikesFetchedAt < HIKES_CACHE_TTL && _uiState.value.allHikes.isNotEmpty()) return

            // Publishing the cached copy first, with ids and names, ends the loading indicator
            // before any request is made.
            val cached: List<CachedHikeSlim> = store.getHikes() ?: emptyList()
            if (cached.isNotEmpty()) {
                _uiState.update { state ->
                    state.copy(
                        allHikes = cached.map { h ->
                            HikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                        },
                        isLoading = false
                    )
                }
            }

            // Requests page 1 with 50 items per page; the loop below uses the same page size to
            // decide whether more pages exist.
            val response = api.hikeApi.getActivitiesV2(0, 1, 50)
            // The first entry of page 1 is stored and shown as the last activity, so this code
            // relies on the API order putting the newest hike first.
            val latest = response.data.firstOrNull()
            val firstPage = response.data.map { h ->
                HikeSlim(h.distance ?: 0.0, h.elevation_gain ?: 0.0, h.estimated_duration, h.date, h.activity_id, h.id, h.name)
            }
            if (latest != null) {
                try {
                    store.prefs.edit()
                        .putString("last_activity", store.json.encodeToString(Hike.serializer(), latest))
                        .apply()
                } catch (_: Exception) {}
            }
            // This in-memory time drives the 10-minute skip above and is separate from the
            // "hikes_fetched_at" preference.
            hikesFetchedAt = System.currentTimeMillis()

            // With an empty cache, page 1 becomes the list and is saved at once with total -1.
            // Otherwise the cached list stays on screen until the background step replaces it.
            if (cached.isEmpty()) {
                _uiState.update { it.copy(allHikes = firstPage, lastActivity = latest, isLoading = false, hikesFetchedAt = hikesFetchedAt) }
                store.saveHikes(-1, firstPage.mapTo(ArrayList()) { h ->
                    CachedHikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                })
            } else {
                _uiState.update { it.copy(lastActivity = latest, isLoading = false, hikesFetchedAt = hikesFetchedAt) }
            }

            // Complete the list in the background: merge the first page into the
            // cache, or reload every page when the last full load is too old.
            viewModelScope.launch {
                try {
                    // Because "hikes_fetched_at" is written only after a full reload, recent means
                    // every page was reloaded within the last 24 hours.
                    val lastFull = store.prefs.getLong("hikes_fetched_at", 0L)
                    val recent = System.currentTimeMillis() - lastFull < FULL_REPAGINATION_MAX_AGE
                    // The merge puts page 1 first and then the cached entries whose id is not on
                    // it. For example, page ids {5, 4, 3} and cached ids {4, 3, 2, 1} give 5, 4,
                    // 3, 2, 1. A cached entry with a null id is never in the id set, so it is
                    // always kept. Hikes removed on the server stay until the next full reload.
                    val all = if (cached.isNotEmpty() && recent) {
                        val freshIds = firstPage.mapNotNull { it.id }.toSet()
                        firstPage + cached.filter { it.id !in freshIds }.map { h ->
                            HikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                        }
                    } else {
                        val pages = firstPage.toMutableList()
                        var page = 2
                        var last = response.data
                        // Paging stops at the first page shorter than 50. With 120 hikes, pages 1
                        // and 2 hold 50 each and page 3 holds 20, which ends the loop. If the
                        // total is an exact multiple of 50, one extra request returns an empty
                        // page before stopping.
                        while (last.size >= 50) {
                            last = api.hikeApi.getActivitiesV2(0, page, 50).data
                            pages += last.map { h ->
                                HikeSlim(h.distance ?: 0.0, h.elevation_gain ?: 0.0, h.estimated_duration, h.date, h.activity_id, h.id, h.name)
                            }
                            page++
                        }
                        // Written only after every page loaded; if a page throws, the catch below
                        // skips this write, so the next fetch tries a full reload again.
                        store.prefs.edit().putLong("hikes_fetched_at", System.currentTimeMillis()).apply()
                        pages
                    }
                    // Replaces both the list and the cache, again saved with total -1.
                    _uiState.update { it.copy(allHikes = all) }
                    store.saveHikes(-1, all.mapTo(ArrayList()) { h ->
                        CachedHikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                    })
                } catch (e: Exception) {
                    // A failure here leaves whatever list was already published.
                    Log.w("DashboardVM", "Hike pagination failed: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Any failure before the background step, including the page-1 request, only logs and
            // clears the loading indicator; a cached list already shown stays.
            Log.e("DashboardVM", "Hike fetch failed: ${e.message}")
            _uiState.update { it.copy(isLoading = false) }
        }
    }

    internal suspend fun fetchPhotos() {
        try {
            // At most the first 20 items of the response are kept.
            val media = api.recentMediaApi.getRecentMedia().take(20)
            // A missing title becomes an empty string.
            val items = media.map { dto -> RecentMediaItem(mediaId = dto.id, photoUrl = dto.url, title = dto.title ?: "", hikeId = dto.hikeId) }
            _uiState.update { it.copy(recentMedia = items) }
        } catch (e: Exception) {
            Log.e("DashboardVM", "Recent media fetch failed: ${e.message}", e)
            // On failure the strip is emptied rather than kept with older items.
            _uiState.update { it.copy(recentMedia = emptyList()) }
        }
    }

    /**
     * The cached outings are applied only while the state list is empty, so a fresher in-memory
     * list is never replaced by the stored copy.
     */
    internal suspend fun fetchUpcomingOutings() {
        // Show the last cached outings right away
        val cachedJson = outingsCache.getString("upcoming", null)
        if (cachedJson != null && _uiState.value.upcomingOutings.isEmpty()) {
            try {
                val cached = Json { ignoreUnknownKeys = true }
                    .decodeFromString(ListSerializer(CommunityOuting.serializer()), cachedJson)
                val cachedAt = outingsCache.getLong("upcoming_at", 0L)
                _uiState.update { it.copy(upcomingOutings = cached, upcomingOutingsFetchedAt = cachedAt) }
            } catch (_: Exception) {}
        }
        try {
            // Requests at most 3 upcoming outings.
            val response = api.communityApi.getUserOutings("upcoming", 3)
            // An unsuccessful response returns without logging, and the cached list stays on
            // screen.
            if (!response.isSuccessful) return
            val outings = response.body()?.data?.data ?: emptyList()
            val now = System.currentTimeMillis()
            _uiState.update { it.copy(upcomingOutings = outings, upcomingOutingsFetchedAt = now) }
            try {
                // An encoding failure only skips the cache write; the fresh list is already
                // published.
                val encoded = Json.encodeToString(ListSerializer(CommunityOuting.serializer()), outings)
                outingsCache.edit().putString("upcoming", encoded).putLong("upcoming_at", now).apply()
            } catch (_: Exception) {}
        } catch (e: Exception) {
            Log.e("DashboardVM", "Outings fetch failed: ${e.message}")
        }
    }

    /**
     * Results are keyed by period, or "period:year" when a year is given, so each year of the same
     * period is cached separately. The key is skipped while a request for it is in flight, and
     * also while its result is under 5 minutes old.
     */
    fun loadActivityStats(period: StatsPeriod, year: Int? = null) {
        val key = if (year != null) "${period.apiValue}:$year" else period.apiValue
        val state = _uiState.value
        if (key in state.activityStatsLoading) return
        val fetchedAt = state.activityStatsFetchedAt[key] ?: 0L
        // Stats stay fresh for 5 minutes
        if (state.activityStats.containsKey(key) && System.currentTimeMillis() - fetchedAt < 300_000L) return
        viewModelScope.launch {
            // The key is added to the in-flight set inside the coroutine, and the finally block
            // removes it even after a failure; a failure stores no result, so the next call
            // retries.
            _uiState.update { it.copy(activityStatsLoading = it.activityStatsLoading + key) }
            try {
                val stats = api.hikeApi.getActivityStats(period.apiValue, year)
                _uiState.update { it.copy(
                    activityStats          = it.activityStats + (key to stats),
                    activityStatsFetchedAt = it.activityStatsFetchedAt + (key to System.currentTimeMillis())
                )}
            } catch (e: Exception) {
                Log.w("DashboardVM", "Activity stats fetch failed: ${e.message}")
            } finally {
                _uiState.update { it.copy(activityStatsLoading = it.activityStatsLoading - key) }
            }
        }
    }

    /**
     * Skipped while the map is non-empty and the stale flag is down. A user with no planned
     * outings gets an empty map, so every later call requests again.
     */
    fun loadPlannedOutings() {
        if (!plannedOutingsStale && _uiState.value.plannedOutingsByDay.isNotEmpty()) return
        plannedOutingsStale = false
        viewModelScope.launch {
            try {
                // Up to 50 upcoming outings are grouped by the day parsed from their date; outings
                // without a parsable date are dropped.
                val response = api.communityApi.getUserOutings("upcoming", 50)
                // An unsuccessful response leaves the previous map unchanged.
                if (!response.isSuccessful) return@launch
                val outings = response.body()?.data?.data ?: emptyList()
                val byDay = outings
                    .mapNotNull { outing -> parseDate(outing.date)?.let { it to outing } }
                    .groupBy({ it.first }, { it.second })
                _uiState.update { it.copy(plannedOutingsByDay = byDay) }
            } catch (e: Exception) {
                Log.w("DashboardVM", "Planned outings fetch failed: ${e.message}")
            }
        }
    }

    /**
     * Number of activities per day. Activities starting less than 10 minutes
     * apart count once; activities without a parsable time always count.
     */
    fun activityDateCounts(): LinkedHashMap<LocalDate, Int> {
        // Days come from the first ten characters of the date, while the clustering below uses the
        // full timestamp.
        val byDate = HashMap<LocalDate, MutableList<Long?>>()
        for (h in _uiState.value.allHikes) {
            val day = parseDate(h.date) ?: continue
            val stamps = byDate.getOrPut(day) { ArrayList() }
            val raw = h.date
            var millis: Long? = null
            if (!raw.isNullOrBlank()) {
                // The timestamp is tried first as an Instant, then as the first 19 characters read
                // as a local date-time treated as UTC. Anything else, such as a bare date, becomes
                // null and counts as undated.
                millis = try {
                    Instant.parse(raw).toEpochMilli()
                } catch (_: Exception) {
                    try {
                        LocalDateTime.parse(raw.take(19)).toInstant(ZoneOffset.UTC).toEpochMilli()
                    } catch (_: Exception) { null }
                }
            }
            stamps.add(millis)
        }
        val result = LinkedHashMap<LocalDate, Int>()
        for ((day, stamps) in byDate) {
            val sorted = stamps.filterNotNull().sorted()
            val undated = stamps.size - sorted.size
            var sessions = 0
            var lastCounted: Long? = null
            // Each time is compared with the last counted start, not with the previous one. Starts
            // at 0, 8 and 16 minutes therefore count twice: 8 is within 10 minutes of 0, but 16 is
            // not. The 10-minute boundary is inclusive.
            for (t in sorted) {
                if (lastCounted != null && t - lastCounted <= 600_000L) continue
                sessions++
                lastCounted = t
            }
            // For example, starts at 9:00, 9:05 and 14:00 plus one hike with no time give 2 + 1 =
            // 3. Entries follow the HashMap iteration order, so they are not sorted by date.
            result[day] = sessions + undated
        }
        return result
    }

    /**
     * Each bar filters the whole hike list again, so the cost grows with the number of bars times
     * the number of hikes. Unknown periods give an empty list.
     */
    fun chartEntries(type: DashboardWidgetType, period: String): List<ChartEntry> {
        val allHikes = _uiState.value.allHikes
        val today = LocalDate.now()
        val locale = Locale.getDefault()
        return when (period) {
            "this_week" -> {
                // Seven bars from Monday to Sunday with narrow day names; days still ahead this
                // week show 0.
                val monday = today.with(DayOfWeek.MONDAY)
                (0..6).map { offset ->
                    val day = monday.plusDays(offset.toLong())
                    val label = day.dayOfWeek.getDisplayName(TextStyle.NARROW, locale)
                    ChartEntry(label, "", sumForType(allHikes.filter { parseDate(it.date) == day }, type), "")
                }
            }
            "this_year" -> {
                val year = today.year
                // Twelve bars, one per month of the current year, each bounded by its first and
                // last day.
                Month.entries.map { month ->
                    val label = month.getDisplayName(TextStyle.NARROW, locale)
                    val start = LocalDate.of(year, month, 1)
                    val end = YearMonth.of(year, month).atEndOfMonth()
                    val inMonth = allHikes.filter { h ->
                        val d = parseDate(h.date)
                        d != null && !d.isBefore(start) && !d.isAfter(end)
                    }
                    ChartEntry(label, "", sumForType(inMonth, type), "")
                }
            }
            "this_month" -> {
                val start = today.withDayOfMonth(1)
                val end = YearMonth.from(today).atEndOfMonth()
                // Bars run from the week of the month's first day to that of its last day, which
                // depend on the locale's week definition.
                val weekField = WeekFields.of(Locale.getDefault()).weekOfMonth()
                // Labels are shifted so the first bar is always "S1", even when the locale numbers
                // the month's first partial week 0. For example, weeks 0 to 4 give S1 to S5.
                val firstWeek = start.get(weekField)
                (firstWeek..end.get(weekField)).map { week ->
                    val inWeek = allHikes.filter { h ->
                        val d = parseDate(h.date)
                        d != null && !d.isBefore(start) && !d.isAfter(end) && d.get(weekField) == week
                    }
                    ChartEntry("S${week - firstWeek + 1}", "", sumForType(inWeek, type), "")
                }
            }
            "last_7_days" -> {
                (6 downTo 0).map { daysAgo ->
                    val day = today.minusDays(daysAgo.toLong())
                    val label = day.dayOfWeek.getDisplayName(TextStyle.NARROW, locale)
                    ChartEntry(label, "", sumForType(allHikes.filter { parseDate(it.date) == day }, type), "")
                }
            }
            else -> emptyList()
        }
    }

    /**
     * Uses the same date window as filterByPeriod. Hikes with no activity id are grouped under 0.
     * Any id not found in the activity list gets its own entry named "Other", so several "Other"
     * bars can appear, for example before fetchActivities has finished. Bars are sorted by value,
     * largest first.
     */
    fun chartEntriesByActivity(type: DashboardWidgetType, period: String): List<ChartEntry> {
        val state = _uiState.value
        val hikes = filterByPeriod(period, state.allHikes)
        val activitiesById = state.activities.associateBy { it.id }
        val byActivity = hikes.groupBy { it.activityId ?: 0 }
        return byActivity.map { (activityId, list) ->
            val activity = activitiesById[activityId]
            ChartEntry(
                activity?.name ?: "Other",
                activity?.slug ?: "",
                sumForType(list, type),
                activity?.gps_activity_type ?: ""
            )
        }.sortedByDescending { it.value }
    }

    /**
     * Any failure, including a missing years field, gives an empty list.
     */
    suspend fun fetchActivityYears(): List<Int> = try {
        api.hikeApi.getActivityYears(0).years ?: emptyList()
    } catch (e: Throwable) {
        Log.w("DashboardVM", "fetchActivityYears a echoue : ${e.message}")
        emptyList()
    }

    /**
     * Same window as filterByPeriod, with the same division by 1000 as the distance cards.
     */
    fun filteredDistance(period: String): Double =
        filterByPeriod(period, _uiState.value.allHikes).sumOf { it.distance } / 1000.0

    fun filteredElevation(period: String): Double =
        filterByPeriod(period, _uiState.value.allHikes).sumOf { it.elevationGain }

    // ── Contextual weather (home pill) ────────────────────────────────────────
    //
    // The pill shows the forecast of a "spot". A spot is one of:
    //   FavoriteCitiesStore id  → a favorited city
    //   "_gps_position"         → the user's GPS position
    //   "_map_position"         → the map camera center (non-localized users)
    // The selected spot is persisted (SharedPreferences) and restored on launch,
    // so the pill comes back on the place the user last looked at.

    private fun saveSelectedSpot(city: FavoriteCity?) {
        // A null city or id writes nothing, so the previous selection stays saved.
        val id = city?.id ?: return
        getApplication<Application>()
            .getSharedPreferences("weather_location_prefs", Context.MODE_PRIVATE)
            .edit().putString(SELECTED_SPOT_KEY, id).apply()
    }

    /**
     * Resolve which list index to show at launch.
     * Order: saved favorite spot → favorite nearest to the position → the position itself.
     * Returns 0 when nothing matches.
     */
    private fun resolveSpotIndex(
        cities: List<FavoriteCity>,
        data: List<WidgetWeatherData>,
        gpsCity: FavoriteCity?
    ): Int {
        // Weather entries are matched to cities by their four-decimal coordinate key, because the
        // entries carry no city id.
        fun indexInFresh(city: FavoriteCity?): Int? {
            if (city == null) return null
            val key = coordKey(city.lat, city.lon)
            return data.indexOfFirst { coordKey(it.lat, it.lon) == key }.takeIf { it >= 0 }
        }

        val prefs = getApplication<Application>()
            .getSharedPreferences("weather_location_prefs", Context.MODE_PRIVATE)
        val savedId = prefs.getString(SELECTED_SPOT_KEY, null)

        // 1) Saved favorite spot (position spots are not restored by id).
        if (savedId != null && savedId != GPS_SPOT_ID && savedId != MAP_SPOT_ID) {
            indexInFresh(cities.firstOrNull { it.id == savedId })?.let { return it }
        }

        if (gpsCity != null) {
            // 2) Else, the favorite city nearest to the position.
            val others = cities.filter { it.id != gpsCity.id }
            // The position city itself is excluded before the search, so the nearest match is
            // always a favorite. If that favorite has no weather entry, the position itself is
            // used next.
            val nearest = Analytics.nearestIndex(others, gpsCity.lat, gpsCity.lon, { it.lat }, { it.lon }, 1)
            if (nearest != null) indexInFresh(others[nearest])?.let { return it }
            // 3) Else, the position itself.
            indexInFresh(gpsCity)?.let { return it }
        }
        // Index 0 is also returned when there is no position and no saved favorite matches.
        return 0
    }

    /**
     * Position spots are keyed by id plus coordinates, so each place keeps its own cached
     * forecast; with lat 10.0 and lon 20.5 the GPS key is "_gps_position_10.0000_20.5000".
     * Favorites are keyed by id alone.
     */
    private fun weatherCacheKey(city: FavoriteCity): String =
        if (city.id == GPS_SPOT_ID || city.id == MAP_SPOT_ID) city.id + "_" + coordKey(city.lat, city.lon) else city.id

    /**
     * Resolve the current position as a [FavoriteCity] (place name when known).
     * Falls back to the last saved fix, then (if [allowMapFallback]) to the map
     * camera center. Returns null when no position is available.
     */
    private suspend fun buildPositionCity(allowMapFallback: Boolean): FavoriteCity? {
        // Coordinates start as NaN, and NaN marks "not found yet" through every fallback below.
        val ctx = getApplication<Application>()
        val wPrefs = ctx.getSharedPreferences("weather_location_prefs", Context.MODE_PRIVATE)
        var lat = Double.NaN
        var lon = Double.NaN
        var spotId = GPS_SPOT_ID
        try {
            // A missing permission or any other provider failure lands in the catch and moves on
            // to the stored fallbacks.
            val client = LocationServices.getFusedLocationProviderClient(ctx)
            // 1. Last known location first
            val last = client.lastLocation.await()
            if (last != null) {
                lat = last.latitude
                lon = last.longitude
                // Each live fix is stored as floats, so the last saved fix can still be used when
                // no provider answers later.
                wPrefs.edit().putFloat("lat", lat.toFloat()).putFloat("lon", lon.toFloat()).apply()
            } else {
                // 2. One-shot balanced-accuracy fix as a fallback
                val fresh = client.getCurrentLocation(
                    Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                    object : CancellationToken() {
                        // This token never reports cancellation, so the one-shot request runs
                        // until the provider answers and is not cancelled from here.
                        override fun onCanceledRequested(listener: OnTokenCanceledListener): CancellationToken =
                            CancellationTokenSource().token
                        override fun isCancellationRequested(): Boolean = false
                    }
                ).await()
                if (fresh != null) {
                    lat = fresh.latitude
                    lon = fresh.longitude
                    wPrefs.edit().putFloat("lat", lat.toFloat()).putFloat("lon", lon.toFloat()).apply()
                }
            }
        } catch (_: Exception) {
            // Position unavailable (no permission, no fix) → fallbacks below
        }
        // Last saved fix
        if (lat.isNaN() || lon.isNaN()) {
            // Reads the fix last stored by this method; NaN stays NaN when nothing has been
            // stored.
            lat = wPrefs.getFloat("lat", Float.NaN).toDouble()
            lon = wPrefs.getFloat("lon", Float.NaN).toDouble()
        }
        // Map camera center, as an ephemeral spot
        if ((lat.isNaN() || lon.isNaN()) && allowMapFallback) {
            // Only used when allowMapFallback is true, and it marks the spot with the map id
            // instead of the GPS id.
            val camPrefs = ctx.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE)
            lat = camPrefs.getFloat("lat", Float.NaN).toDouble()
            lon = camPrefs.getFloat("lon", Float.NaN).toDouble()
            spotId = MAP_SPOT_ID
        }
        if (lat.isNaN() || lon.isNaN()) return null

        // The blocking Geocoder lookup runs on the IO dispatcher. If no locality is found or the
        // lookup throws, the name falls back to the "my location" string resource.
        val name = withContext(Dispatchers.IO) {
            try {
                @Suppress("DEPRECATION")
                Geocoder(ctx, Locale.getDefault()).getFromLocation(lat, lon, 1)?.firstOrNull()?.locality
            } catch (_: Exception) { null }
        } ?: ctx.getString(R.string.weather_my_location)
        return FavoriteCity(id = spotId, name = name, lat = lat, lon = lon)
    }

    /**
     * Runs in two phases: cached entries are shown at once, then each city is fetched in turn.
     * Without force, it is skipped while the last successful round is under 10 minutes old and a
     * list is already shown.
     */
    suspend fun fetchWeather(force: Boolean = false) {
        val app = getApplication<Application>()
        val now = System.currentTimeMillis()
        if (!force && now - weatherFetchedAt < WEATHER_CACHE_TTL && _uiState.value.weatherDataList.isNotEmpty()) return

        try {
            val widgetStore = WidgetDataStore(app)
            val citiesStore = FavoriteCitiesStore(app)
            val weatherApi = WidgetRetrofitClient.isoWeatherApi(app)

            // The map-center fallback is only used when there is no favorite.
            val favorites = citiesStore.getCities()
            // The map-center fallback is allowed only when there are no favorites.
            val positionCity = buildPositionCity(favorites.isEmpty())
            // Full list (favorites + position) → indexed for the pill and widgets.
            val cities = if (positionCity != null) favorites + positionCity else favorites
            // Stored before the empty check, so persistSpotAt resolves indexes against the same
            // list used for this round.
            lastCities = cities

            // With no cities, nothing is published and the previous weather list stays.
            if (cities.isEmpty()) return

            // Phase A: Show cached data immediately
            val cachedList = cities.mapNotNull { city ->
                val cached = widgetStore.getWeatherData(weatherCacheKey(city))
                // The altitude always comes from the current city entry. Cities with no cache are
                // skipped, so this list can be shorter than the city list.
                cached?.copy(altitudeM = city.asl)
            }
            if (cachedList.isNotEmpty()) {
                _uiState.update { it.copy(weatherDataList = cachedList) }
            }

            // Phase B: Fetch each city in turn, falling back to its cached data.
            val dataList = ArrayList<WidgetWeatherData>()
            for (city in cities) {
                try {
                    val resp = weatherApi.getForecast(city.lat, city.lon)
                    val dc = resp.dataCurrent
                    // toInt truncates, so 7.8 shows as 7. A missing current block gives 0 degrees
                    // and pictocode 1.
                    val currentTemp = dc?.temperature?.toInt() ?: 0
                    val pictocode = dc?.pictocode ?: 1

                    val dd = resp.dataDay
                    // Index 0 of each daily array is used as today's value.
                    val tempMin = dd?.temperatureMin?.firstOrNull()?.toInt() ?: 0
                    val tempMax = dd?.temperatureMax?.firstOrNull()?.toInt() ?: 0
                    // The daily mean is multiplied by 3.6 and rounded; 5.0 gives 18 and 2.9 gives
                    // 10.44, which rounds to 10.
                    val windKmh = ((dd?.windspeedMean?.firstOrNull() ?: 0.0) * 3.6).roundToInt()
                    val rainMm = dd?.precipitation?.firstOrNull() ?: 0.0

                    // Prefer sun times from the forecast; fall back to local computation
                    val sunrise = dd?.sunrise?.firstOrNull()?.substringAfter('T')?.take(5)
                        ?: SunTimeCalculator.compute(city.lat, city.lon, true)
                    // The part after 'T' is cut to five characters, for example "…T06:42…" gives
                    // "06:42". Text without a 'T' is kept whole before the cut. A null value falls
                    // back to SunTimeCalculator.
                    val sunset = dd?.sunset?.firstOrNull()?.substringAfter('T')?.take(5)
                        ?: SunTimeCalculator.compute(city.lat, city.lon, false)

                    // Freezing level rounded to the nearest 50 m
                    val iso0 = dd?.freezingLevelMean?.firstOrNull()?.let { (it / 50.0).roundToInt() * 50 }

                    val forecast = mutableListOf<DailyForecast>()
                    // The number of days comes from the time array. Shorter arrays fill the
                    // missing days with defaults through getOrNull instead of failing.
                    val size = dd?.time?.size ?: 0
                    for (i in 0 until size) {
                        forecast.add(
                            DailyForecast(
                                date = dd?.time?.getOrNull(i) ?: "",
                                pictocode = dd?.pictocode?.getOrNull(i) ?: 1,
                                minTemp = dd?.temperatureMin?.getOrNull(i)?.toInt() ?: 0,
                                maxTemp = dd?.temperatureMax?.getOrNull(i)?.toInt() ?: 0,
                                precipMm = dd?.precipitation?.getOrNull(i) ?: 0.0,
                                windKmh = ((dd?.windspeedMax?.getOrNull(i) ?: dd?.windspeedMean?.getOrNull(i) ?: 0.0) * 3.6).roundToInt(),
                                feltMaxC = dd?.feltTempMax?.getOrNull(i),
                                feltMinC = dd?.feltTempMin?.getOrNull(i),
                                uvIndex = dd?.uvIndex?.getOrNull(i),
                                thunderstormProb = dd?.thunderstormProbability?.getOrNull(i),
                                snowfallMm = dd?.snowfallMean?.getOrNull(i)
                            )
                        )
                    }

                    val data = WidgetWeatherData(
                        cityName = city.name,
                        currentTemp = currentTemp,
                        pictocode = pictocode,
                        minTemp = tempMin,
                        maxTemp = tempMax,
                        windKmh = windKmh,
                        precipMm = rainMm,
                        altitudeM = city.asl,
                        freezingLevelM = iso0,
                        sunrise = sunrise,
                        sunset = sunset,
                        lat = city.lat,
                        lon = city.lon,
                        dailyForecasts = forecast
                    )
                    dataList.add(data)
                    // Only successful fetches refresh the cache for that spot.
                    widgetStore.saveWeatherData(weatherCacheKey(city), data)
                } catch (e: Exception) {
                    Log.w("DashboardVM", "Weather fetch failed for ${city.name}: ${e.message}")
                    // A failed city falls back to its cached entry. A city with neither fresh nor
                    // cached data is left out, so indexes are resolved against this list rather
                    // than the city list.
                    widgetStore.getWeatherData(weatherCacheKey(city))?.let { dataList.add(it.copy(altitudeM = city.asl)) }
                }
            }

            // If every city failed and none had a cache, the state and timestamps are left
            // unchanged.
            if (dataList.isNotEmpty()) {
                weatherFetchedAt = System.currentTimeMillis()
                store.prefs.edit().putLong("weather_fetched_at", System.currentTimeMillis()).apply()
                // The pending id is compared with coordinate keys, so it is matched by
                // coordinates, not by FavoriteCity id. It is cleared once read, whether or not it
                // matched, and the spot is saved only when it matched.
                val pendingId = FavoriteCitiesStore.pendingFocusCityId
                val pendingIndex = pendingId?.let { id ->
                    dataList.indexOfFirst { coordKey(it.lat, it.lon) == id }.takeIf { it >= 0 }
                }
                if (pendingId != null) {
                    FavoriteCitiesStore.pendingFocusCityId = null
                    if (pendingIndex != null) saveSelectedSpot(cities.firstOrNull { coordKey(it.lat, it.lon) == pendingId })
                }
                val index = pendingIndex ?: resolveSpotIndex(cities, dataList, positionCity)
                // coerceIn keeps the index within the published list even when the resolved index
                // comes from a longer list.
                _uiState.update { it.copy(weatherDataList = dataList, currentCityIndex = index.coerceIn(0, dataList.size - 1), weatherFetchedAt = weatherFetchedAt) }
            }
        } catch (e: Exception) { Log.w("DashboardVM", "Weather init failed: ${e.message}") }
    }

    /**
     * Fetched once per period for each instance. A failure stores nothing, so a later call
     * retries.
     */
    fun loadHeatmapTemplate(period: StatsPeriod) {
        val key = period.apiValue
        if (_uiState.value.heatmapTemplates.containsKey(key)) return
        viewModelScope.launch {
            try {
                val resp = api.hikeApi.getHeatmapTemplate(period = key)
                _uiState.update { it.copy(heatmapTemplates = it.heatmapTemplates + (key to resp.template)) }
            } catch (e: Exception) {
                Log.w("DashboardVvM", "Heatmap fetch failed: ${e.message}")
            }
        }
    }

    fun nextCity() {
        // The index wraps around, so from the last of three cities it goes back to 0. The spot
        // shown is then saved.
        _uiState.update { state ->
            if (state.weatherDataList.isEmpty()) state
            else state.copy(currentCityIndex = (state.currentCityIndex + 1) % state.weatherDataList.size)
        }
        persistSpotAt(_uiState.value.currentCityIndex)
    }

    fun nextPhoto() {
        // Wraps around the same way; the photo position is not saved.
        _uiState.update { state ->
            if (state.recentMedia.isEmpty()) state
            else state.copy(currentPhotoIndex = (state.currentPhotoIndex + 1) % state.recentMedia.size)
        }
    }

    /** Remember the city shown at [index] as the selected spot. */
    fun persistSpotAt(index: Int) {
        // Maps the shown entry back to a city through its coordinate key. An index outside the
        // list, or a city no longer in lastCities, saves nothing.
        val shown = _uiState.value.weatherDataList.getOrNull(index) ?: return
        val key = coordKey(shown.lat, shown.lon)
        saveSelectedSpot(lastCities.firstOrNull { coordKey(it.lat, it.lon) == key })
    }

    fun setCity(index: Int) {
        // The index is clamped into range before the spot is saved. The following fetchWeather
        // does nothing within the 10-minute window; after it, a new round calls resolveSpotIndex,
        // which restores a saved favorite but not a saved position spot.
        _uiState.update { state ->
            if (state.weatherDataList.isEmpty()) state
            else state.copy(currentCityIndex = index.coerceIn(0, state.weatherDataList.size - 1))
        }
        persistSpotAt(_uiState.value.currentCityIndex)
        viewModelScope.launch { fetchWeather(false) }
    }

    /**
     * Drops the profile cached under "userData" for the server's current one, so that a plan or a
     * connected service changed elsewhere shows here; on a network error the cached copy stays.
     */
    suspend fun clearCachedProfile() {
        // Any failure returns before anything is written, so the cached profile and the discovery
        // state stay as they were.
        val fresh = try { api.userApi.getMe() } catch (e: Exception) { return }
        SecurePrefs.get(getApplication<Application>()).edit()
            .putString("userData", Json.encodeToString(User.serializer(), fresh)).apply()
        refreshDiscoveryState()
    }

    /**
     * Derives the subscription state, the discovery stage and its validation from the stored
     * profile and the discovery preferences. The result is published in one update, except that
     * subState is published first.
     */
    fun refreshDiscoveryState() {
        val app = getApplication<Application>()
        val userJson = SecurePrefs.get(app).getString("userData", null)
        var trialEnd: String? = null
        var state: SubState = SubState.Free
        var isPremium = false
        var isISOCYCLE = false
        if (userJson != null) {
            try {
                // A profile that cannot be decoded leaves the defaults: Free, no trial end, no
                // linked service.
                val u = Json { ignoreUnknownKeys = true }.decodeFromString(User.serializer(), userJson)
                trialEnd = u.product?.trialEndsAt
                state = subState(u, System.currentTimeMillis())
                isPremium = state == SubState.Premium
                // A service counts as linked when its name contains any of the five keywords,
                // ignoring case.
                val keys = listOf("garmin", "suunto", "polar", "wahoo", "coros")
                isISOCYCLE = u.connected_services?.any { s -> keys.any { s.contains(it, ignoreCase = true) } } ?: false
            } catch (_: Exception) {}
        }

        val prefs = discoveryStore.prefs
        val activities = prefs.getString("onboardingActivities", null)
            ?.split(",")
            ?.filter { it.isNotBlank() }
            ?: emptyList()
        // J2 profile derived from the first activity chosen at onboarding
        val profile = when (activities.firstOrNull()) {
            "gravel"    -> J2Profile.ROAD
            "alpinisme" -> J2Profile.SNOW
            "ski"       -> J2Profile.SNOW
            "vtt"       -> J2Profile.ROAD
            "route"     -> J2Profile.ROAD
            "trail"     -> J2Profile.ROAD
            "ski-rando" -> J2Profile.SNOW
            else        -> J2Profile.DEFAULT
        }

        // Published before the premium check, so premium users also get their state.
        _uiState.update { it.copy(subState = state) }

        if (isPremium) {
            _uiState.update { it.copy(discoveryStage = 0) }
            return
        }

        // Stage 1..7 over the trial days, 8 once the trial is over, 0 without trial
        var stage = 0
        // daysLeft counts from today to the trial end date in the device zone. For example, 7 days
        // left gives 1, 3 days give 5, and 0 days (ending today) gives 8, clamped to 7. More than
        // 7 days left also clamps to 1, and a past end gives 8. An end that cannot be parsed
        // leaves 0.
        if (!trialEnd.isNullOrBlank()) {
            val end = DiscoveryStore.parseTrialEnd(trialEnd)
            if (end != null) {
                val endDate = end.atZone(ZoneId.systemDefault()).toLocalDate()
                val daysLeft = ChronoUnit.DAYS.between(LocalDate.now(), endDate).toInt()
                stage = 8
                if (daysLeft >= 0) stage = (8 - daysLeft).coerceIn(1, 7)
            }
        }

        // Trial ended less than 49 hours ago
        var isTrialJ3 = false
        if (!trialEnd.isNullOrBlank()) {
            val end = DiscoveryStore.parseTrialEnd(trialEnd)
            if (end != null) {
                val nowInstant = Instant.now()
                if (!nowInstant.isBefore(end)) {
                    // toHours truncates, so the window covers from the end instant up to just
                    // under 49 hours later; before the end this stays false.
                    val hours = Duration.between(end, nowInstant).toHours()
                    isTrialJ3 = hours in 0L..48L
                }
            }
        }

        // Stage 0 publishes only the stage and leaves the other discovery fields as they were.
        if (stage == 0) {
            _uiState.update { it.copy(discoveryStage = 0) }
        } else if (stage > 7 && !isTrialJ3) {
            _uiState.update { it.copy(
                discoveryStage = stage,
                isJ2DismissedForSession = sessionDismissed,
                isISOCYCLE = isISOCYCLE,
                j2Profile = profile,
                isTrialJ3 = false,
            )}
        } else {
            // During the 48-hour window the stage is forced back to 7, which always validates as
            // false.
            if (isTrialJ3) stage = 7
            // This preference is only ever set to true here, so a single recorded activity keeps
            // stage 3 validated later even if lastActivity is gone.
            if (_uiState.value.lastActivity != null) {
                prefs.edit().putBoolean("discovery_activityRecorded", true).apply()
            }
            val validated = when (stage) {
                1 -> prefs.getBoolean("discovery_searchUsed", false)
                2 -> prefs.getBoolean("discovery_loopGenerated", false)
                3 -> prefs.getBoolean("discovery_activityRecorded", false) || isISOCYCLE
                4 -> prefs.getBoolean("discovery_layersExplored", false)
                5 -> prefs.getBoolean("discovery_weatherViewed", false)
                6 -> prefs.getBoolean("discovery_offlineDownloaded", false) ||
                    prefs.getBoolean("discovery_liveTrackingViewed", false)
                else -> false
            }
            _uiState.update { it.copy(
                discoveryStage = stage,
                isJ2DismissedForSession = sessionDismissed,
                isDiscoveryValidated = validated,
                isISOCYCLE = isISOCYCLE,
                j2Profile = profile,
                isTrialJ3 = isTrialJ3,
            )}
        }
    }

    /**
     * Récupère les pages 2 à N (par batch de 50) et met à jour le cache.
     * Utilisé en arrière-plan après l'affichage immédiat de la page 1.
     * Une fois toutes les pages chargées, le StateFlow [_uiState] est mis à jour
     * avec la liste complète des [HikeSlim] (id + name + distance + ...).
     */
    private suspend fun fetchRemainingHikePages(
        firstResponse: PaginatedHikeResponse,
        cachedHikes: List<CachedHikeSlim>,
        firstPageHikes: List<HikeSlim>
    ) {
        // N'effectue la repagination de toutes les pages QUE si :
        //   (a) le total reporté par l'API est négatif ou différent du total mémorisé, OU
        //   (b) le cache n'avait jamais été peuplé, OU
        //   (c) le cache a plus de FULL_REPAGINATION_MAX_AGE d'âge.
        try {
            // The -1 default can never equal a non-negative server total, so a cache saved without
            // a total always counts as changed on the server.
            val storedTotal     = store.prefs.getInt("hikes_total", -1)
            val cacheAgeMs      = System.currentTimeMillis() - store.prefs.getLong("hikes_fetched_at", 0L)
            // Any negative total, or a total that differs from the stored one, forces a full
            // reload; for example, 120 on the server against 118 stored.
            val hasServerChange = !(firstResponse.meta.total >= 0 &&
                    firstResponse.meta.total == storedTotal)

            val needsFullRepagination = hasServerChange
                    || cachedHikes.isEmpty()
                    || cacheAgeMs >= FULL_REPAGINATION_MAX_AGE

            if (!needsFullRepagination) return

            val allSlimHikes = firstPageHikes.toMutableList()
            // Pages are capped at 50, so at most 2500 hikes are loaded. A last_page of 1 or less
            // skips the loop and keeps only the first page.
            val lastPage = minOf(firstResponse.meta.last_page, 50)
            for (p in 2..lastPage) {
                val resp = api.hikeApi.getActivitiesV2(0, p, 50)
                allSlimHikes.addAll(resp.data.map { h ->
                    HikeSlim(h.distance ?: 0.0, h.elevation_gain ?: 0.0, h.estimated_duration, h.date, h.activity_id, h.id, h.name)
                })
            }
            // The state and cache are replaced only after every page loaded. A failure on any page
            // leaves both untouched, and the total is not saved.
            _uiState.update { it.copy(allHikes = allSlimHikes) }

            store.saveHikes(
                total = firstResponse.meta.total,
                hikes = allSlimHikes.mapTo(ArrayList()) { h ->
                    CachedHikeSlim(h.distance, h.elevationGain, h.estimatedDuration, h.date, h.activityId, h.id, h.name)
                }
            )
        } catch (e: Exception) {
            // The catch covers every request above, so one failed page drops the whole reload.
            SentryLogcatAdapter.w("DashboardVM", "Background hike pages failed: ${e.message}")
        }
    }

    /**
     * Charge le template d'URL de tuiles heatmap pour la clé donnée
     * et le mémorise dans l'UIState s'il n'est pas vide.
     */
    private suspend fun loadHeatmapTemplate(key: String) {
        // This String overload uses a different endpoint from the StatsPeriod one. It stores the
        // template only when it is not blank, so an empty answer is requested again on the next
        // call.
        try {
            val resp = api.advancedStatsApi.getHeatmapToken(key)
            if (resp.template.isNotBlank()) {
                _uiState.update { current ->
                    current.copy(
                        heatmapTemplates = current.heatmapTemplates + (key to resp.template)
                    )
                }
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DashboardVM", "loadHeatmapTemplate($key) a echoue : ${e.message}")
        }
    }

    internal suspend fun loadSportPerformance(sport: String) {
        try {
            // Results are stored per sport. A failure adds no entry and leaves any earlier result
            // for that sport in place.
            val resp = api.advancedStatsApi.getPerformance(sport)
            _uiState.update { current ->
                current.copy(
                    sportPerformance = current.sportPerformance + (sport to resp.sports)
                )
            }
        } catch (e: Exception) {
            SentryLogcatAdapter.w("DashboardVM", "loadSportPerformance($sport) a echoue : ${e.message}")
        }
    }

}
