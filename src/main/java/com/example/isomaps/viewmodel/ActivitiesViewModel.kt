package com.example.isomaps.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.AppLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import com.example.isomaps.model.HikeActivityType
import com.example.isomaps.model.Hike

class ActivitiesViewModel(
    internal val api: ApiService
) : ViewModel() {

    internal val _hikes = MutableStateFlow<List<Hike>>(emptyList())
    val hikes: StateFlow<List<Hike>> = _hikes

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    internal val _showAlert = MutableStateFlow(false)
    val showAlert: StateFlow<Boolean> = _showAlert

    internal val _alertMessage = MutableStateFlow<String?>(null)
    val alertMessage: StateFlow<String?> = _alertMessage

    internal val _isMerging = MutableStateFlow(false)
    val isMerging: StateFlow<Boolean> = _isMerging

    internal var activityTypesMap: Map<String?, HikeActivityType?> = emptyMap()

    init {
        // Chargement des types d'activité
        viewModelScope.launch {
            try {
                // associateBy keeps the last type when a code repeats.
                activityTypesMap = api.getActivityTypes().associateBy { it.slug }
            } catch (e: Exception) {
                // Types indisponibles : la table reste vide
            }
        }
    }

    // ───── Filtres onglet "Personnes" ─────────────────────────────────
    internal val _filterUserId  = MutableStateFlow<Int?>(null)
    val filterUserId: StateFlow<Int?> = _filterUserId

    internal val _filterYear    = MutableStateFlow<Int?>(null)
    val filterYear: StateFlow<Int?> = _filterYear

    internal val _filterPeople    = MutableStateFlow<List<FilterPerson>>(emptyList())
    val filterPeople: StateFlow<List<FilterPerson>> = _filterPeople

    internal val _isLoadingPeople = MutableStateFlow(false)

    // ───── Pagination ─────────────────────────────────────────────────
    private var currentPage = 1
    private var lastPage    = 1

    // ───── Tabs ───────────────────────────────────────────────────────
    /** Années disponibles pour le mode PEOPLE (vide = pas encore chargé) */
    private val _availableYears = MutableStateFlow<List<Int>>(emptyList())
    val availableYears: StateFlow<List<Int>> = _availableYears
    private var lastFetchMode = -1 // Jamais chargé au démarrage

    // ───── Cache intelligent ──────────────────────────────────────────
    private var lastFetchTime = 0L
    private val ACTIVITIES_CACHE_TTL = 30_000L // 30s

    // ───── Lecture cache-first ────────────────────────────────────────
    private val loadLock = AtomicBoolean(false)
    private var pendingResetMode: Int? = null
    fun fetchHikes(statusMode: Int, forceRefresh: Boolean = false) {
        val now = System.currentTimeMillis()

        // VÉRIFICATION CACHE : On évite de spammer l'API si on vient de charger la liste
        val isCacheValid = !forceRefresh && 
                           statusMode == lastFetchMode && 
                           _hikes.value.isNotEmpty() && 
                           (now - lastFetchTime) < ACTIVITIES_CACHE_TTL

        // The cache holds only for the same mode, a non-empty list and under 30 s; an empty list
        // always refetches.
        if (isCacheValid) {
            AppLog.d("ActivitiesVM", "fetchHikes SKIPPED (cached ${(now - lastFetchTime) / 1000}s ago)")
            return
        }

        // Mode and time are recorded before the load, so a failed load still starts the 30 s
        // window unless the list stays empty.
        lastFetchMode = statusMode
        lastFetchTime = now
        // When another load holds the lock, this reset runs once that load ends.
        pendingResetMode = statusMode
        loadMoreHikes(statusMode, reset = true)
    }


    fun loadMoreHikes(statusMode: Int, reset: Boolean) {
        // 1. Tenter d'acquérir le verrou (évite les appels concurrents)
        if (!loadLock.compareAndSet(false, true)) return
        if (reset) pendingResetMode = null

        // 2. Sécurité pagination
        if (!reset && currentPage > lastPage) {
            // The lock is taken before this check, so it must be released here.
            loadLock.set(false)
            return
        }

        _isLoading.value = true

        viewModelScope.launch {
            try {
                // A reset restarts at page 1 and replaces the list instead of appending.
                val pageToLoad = if (reset) 1 else currentPage

                val additionnalParams: Map<String, *> =
                    when (statusMode) {
                        // Mode 1 asks the API to include the user.
                        1 -> mapOf(
                            "include" to "user"
                        ) // Social
                        else -> emptyMap<String, Unit>()
                    }

                val response = api.getActivities(
                    page = pageToLoad,
                    additionalParams = additionnalParams
                )

                val activities = response.data ?: emptyList()

                if (reset) {
                    _hikes.value = activities
                } else {
                    _hikes.value = _hikes.value + activities
                }

                // The next page comes from the page the server reports, e.g. page 3 with lastPage
                // 3 gives currentPage 4, and the guard above then stops further loads. Without
                // pagination data lastPage falls back to 1, which ends paging.
                currentPage = (response.pagination?.page ?: 1) + 1
                lastPage = response.pagination?.lastPage ?: 1
            } catch (error: Exception) {
                // The alert shows only on a reset with nothing to display; a failed next page
                // keeps the loaded items without an alert.
                if (reset && _hikes.value.isEmpty()) {
                    _alertMessage.value = "Failed to load hikes"
                    _showAlert.value = true
                }
            } finally {
                // finally releases the lock on error and cancellation too; otherwise every later
                // load would return at once.
                _isLoading.value = false
                loadLock.set(false)
                pendingResetMode?.let { loadMoreHikes(it, reset = true) }
            }
        }
    }

    fun onTabChanged(statusMode: Int, forceRefresh: Boolean) {
        // Réinitialiser les filtres avant de recharger
        _filterUserId.value = null
        _filterYear.value   = null

        fetchHikes(statusMode, forceRefresh)

        if (statusMode == 0) {
            // Onglet "Soi" : vider la liste des personnes, pas de chargement
            _filterPeople.value = emptyList()
        } else {
            // Autres onglets : charger les utilisateurs disponibles
            _isLoadingPeople.value = true
            viewModelScope.launch {
                 try {
                     val users = api.getPeopleList(
                         mapOf("mode" to statusMode.toString())
                     ).data

                     // Prepends an All entry with id -1 unless the server already sent one first.
                     _filterPeople.value = if (users.isNotEmpty() && users[0].id == -1) users else listOf(FilterPerson(-1, "All", null)) + users
                 } catch (e: Exception) {
                     _filterPeople.value = emptyList()
                 } finally {
                     _isLoadingPeople.value = false
                 }
             }
        }

        // Années disponibles, chargées uniquement pour l'onglet 1
        viewModelScope.launch {
            try {
                // Other tabs leave the years from the last mode 1 load in place.
                if (statusMode == 1) _availableYears.value = api.getAvailableYears()
            } catch (e: Exception) {
                if (statusMode == 1) _availableYears.value = emptyList()
            }
        }
    }

    /** Pull-to-refresh: reloads tab [statusMode] from the first page, past the 30 s cache. */
    fun refresh(statusMode: Int) = fetchHikes(statusMode, forceRefresh = true)

    /**
     * Deletes activity [hikeId] on the server (the list already dropped it); on failure the list
     * goes back to [previous]. [onResult] learns whether it worked.
     */
    suspend fun deleteHikeOnServer(hikeId: Int, onResult: (Boolean) -> Unit, previous: List<Hike>) {
        val ok = try { api.deleteHike(hikeId) } catch (e: Exception) { false }
        if (!ok) _hikes.value = previous
        onResult(ok)
    }
}
