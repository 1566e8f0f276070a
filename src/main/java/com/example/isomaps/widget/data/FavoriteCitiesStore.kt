/*
 * Keeps the user's favorite cities as one JSON list in private shared preferences, with duplicates
 * collapsed by id or by nearby coordinates. Every read parses the stored list again. Every save
 * replaces the whole list, pushes it to the server in the background unless
 * ImpersonationLocalState reports observing, and signals the companion's change flow. Adding a
 * city also records it as the city to focus next.
 */
package com.example.isomaps.widget.data

import android.content.Context
import android.content.SharedPreferences
import com.example.isomaps.model.FavoriteCityDto
import com.example.isomaps.model.UserSettingsUpdateRequest
import com.example.isomaps.network.ApiService
import com.example.isomaps.util.ImpersonationLocalState
import com.example.isomaps.widget.model.FavoriteCity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class FavoriteCitiesStore(
    private val context: Context
) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("favorite_cities", Context.MODE_PRIVATE)

    private val gson = Gson()
    private val key = "cities"

    fun getCities(): List<FavoriteCity> {
        val json = prefs.getString(key, null) ?: return emptyList()
        val type = TypeToken.getParameterized(
            List::class.java,
            FavoriteCity::class.java
        ).type
        // Gson returns null when the stored JSON is null, and that case falls back to an empty
        // list.
        val list: List<FavoriteCity> = gson.fromJson(json, type) ?: return emptyList()
        val result = ArrayList<FavoriteCity>()
        for (city in list) {
            // The first occurrence wins. A later entry is dropped if its id matches a kept one, or
            // if both its lat and lon differ from that one by less than 0.01. For example,
            // 48.200/16.370 and 48.205/16.366 collapse into one.
            if (result.none {
                    it.id == city.id ||
                        abs(it.lat - city.lat) < 0.01 && abs(it.lon - city.lon) < 0.01
                }) {
                result.add(city)
            }
        }
        return result
    }

    fun addCity(city: FavoriteCity) {
        val list = getCities().toMutableList()
        // This uses the same duplicate rule as getCities, so adding an existing city does nothing
        // and leaves pendingFocusCityId unchanged.
        val duplicate = list.any {
            it.id == city.id ||
                (abs(it.lat - city.lat) < 0.01 && abs(it.lon - city.lon) < 0.01)
        }
        if (duplicate) return

        list += city
        // This is set before saving, so anything woken by the change signal can already read the
        // city to focus.
        pendingFocusCityId = city.id
        saveCities(list)
    }

    fun removeCity(cityId: String) {
        val list = getCities().toMutableList()
        // Only the id is matched here. Removing an unknown id still rewrites and re-syncs the
        // list.
        list.removeAll { it.id == cityId }
        saveCities(list)
    }

    fun saveCities(cities: List<FavoriteCity>) {
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for the next getCities call.
        prefs.edit().putString(key, gson.toJson(cities)).apply()
        if (!ImpersonationLocalState.isObserving(context)) {
            pushToServer(cities)
        }
        // tryEmit never suspends. The single extra buffer slot lets a quick burst of saves
        // collapse into fewer signals, and that loses nothing because the signal carries no data.
        changes.tryEmit(Unit)
    }

    fun clear() {
        // This removes only the local copy. It neither syncs to the server nor emits a change.
        prefs.edit().clear().apply()
    }

    private fun pushToServer(cities: List<FavoriteCity>) {
        // The push runs on the shared IO scope. SupervisorJob keeps one failed push from
        // cancelling later ones.
        scope.launch {
            try {
                val api = ApiService(context.applicationContext).userApi
                api.updateUserSettings(
                    UserSettingsUpdateRequest(favoriteCities = cities.toDtoList())
                )
            } catch (e: Exception) {
                // Sync failures are ignored; the local copy stays authoritative.
            }
        }
    }

    companion object {
        /**
         * This lives in the companion, so it is one process-wide signal shared by every store
         * instance.
         */
        val changes = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

        @Volatile
        var pendingFocusCityId: String? = null

        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        fun FavoriteCity.toDto() = FavoriteCityDto(id, name, lat, lon, asl)

        fun FavoriteCityDto.toModel() = FavoriteCity(id, name, lat, lon, asl)

        fun List<FavoriteCity>.toDtoList() = map { it.toDto() }
    }
}
