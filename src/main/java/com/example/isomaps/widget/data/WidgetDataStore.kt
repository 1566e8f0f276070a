/*
 * Persists the data widgets display as Gson JSON strings in one private SharedPreferences file,
 * each record under a key made of a fixed prefix plus a period, city id or appWidgetId. Getters
 * return null, an empty list or a default when a key is absent. Every write goes through apply(),
 * so the next read sees the new value at once while the disk write happens in the background.
 * Callers save a record with the matching save method and read it back by the same id.
 */
package com.example.isomaps.widget.data

import android.content.Context
import android.content.SharedPreferences
import com.example.isomaps.widget.model.WidgetActivityData
import com.example.isomaps.widget.model.WidgetGoalData
import com.example.isomaps.widget.model.WidgetOutingData
import com.example.isomaps.widget.model.WidgetStreakData
import com.example.isomaps.widget.model.WidgetWeatherData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class WidgetDataStore(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("widget_data", Context.MODE_PRIVATE)

    private val gson = Gson()

    fun getActivityData(period: String): WidgetActivityData? {
        val json = prefs.getString("activity_$period", null) ?: return null
        return gson.fromJson(json, WidgetActivityData::class.java)
    }

    fun saveActivityData(period: String, data: WidgetActivityData) {
        prefs.edit().putString("activity_$period", gson.toJson(data)).apply()
    }

    /**
     * Rebuilds every city stored by saveWeatherData by scanning all entries for the "weather_"
     * prefix. Entries that are not strings or fail to parse are dropped, so one corrupt city
     * shortens the list instead of throwing. The order follows the map returned by prefs.all, not
     * the order of saving.
     */
    fun getAllWeatherData(): List<WidgetWeatherData> {
        return prefs.all.entries
            .filter { it.key.startsWith("weather_") && it.value is String }
            .mapNotNull {
                try {
                    gson.fromJson(it.value as String, WidgetWeatherData::class.java)
                } catch (e: Exception) {
                    null
                }
            }
    }

    fun getGoalData(): WidgetGoalData? {
        val json = prefs.getString("goal", null) ?: return null
        return try {
            gson.fromJson(json, WidgetGoalData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveGoalData(data: WidgetGoalData) {
        prefs.edit().putString("goal", gson.toJson(data)).apply()
    }

    fun getOutingsData(): List<WidgetOutingData> {
        val json = prefs.getString("outings", null) ?: return emptyList()
        return try {
            // A parameterized type is needed because List::class.java alone loses the element
            // type, and Gson would then build generic maps instead of WidgetOutingData objects.
            val listType = TypeToken.getParameterized(List::class.java, WidgetOutingData::class.java).type
            gson.fromJson(json, listType)
        } catch (e: Exception) {
            emptyList()
        }
    }

    fun saveOutingsData(outings: List<WidgetOutingData>) {
        prefs.edit().putString("outings", gson.toJson(outings)).apply()
    }

    fun getStreakData(): WidgetStreakData? {
        val json = prefs.getString("streak", null) ?: return null
        return try {
            gson.fromJson(json, WidgetStreakData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun saveStreakData(data: WidgetStreakData) {
        prefs.edit().putString("streak", gson.toJson(data)).apply()
    }

    fun getWeatherData(cityId: String): WidgetWeatherData? {
        val json = prefs.getString("weather_$cityId", null) ?: return null
        return gson.fromJson(json, WidgetWeatherData::class.java)
    }

    fun saveWeatherData(cityId: String, data: WidgetWeatherData) {
        prefs.edit().putString("weather_$cityId", gson.toJson(data)).apply()
    }

    // Period selection per widget instance, keyed by its appWidgetId.
    fun getWidgetPeriod(appWidgetId: Int): String {
        // getString returns the default only when the key is missing, and the elvis covers
        // Kotlin's nullable return type, so callers always get a non-null period.
        return prefs.getString("widget_period_$appWidgetId", "this_week") ?: "this_week"
    }

    fun saveWidgetPeriod(appWidgetId: Int, period: String) {
        prefs.edit().putString("widget_period_$appWidgetId", period).apply()
    }

    fun removeWidgetPeriod(appWidgetId: Int) {
        prefs.edit().remove("widget_period_$appWidgetId").apply()
    }

    fun isPremiumOrTrial(): Boolean {
        return prefs.getBoolean("is_premium", true) // defaults to true until a status has been saved
    }

    fun savePremiumStatus(isPremiumOrTrial: Boolean) {
        prefs.edit().putBoolean("is_premium", isPremiumOrTrial).apply()
    }

    /**
     * Wipes every key in the file, including widget periods and the premium flag, so afterwards
     * isPremiumOrTrial() reports true again and each widget falls back to "this_week".
     */
    fun clear() {
        prefs.edit().clear().apply()
    }
}
