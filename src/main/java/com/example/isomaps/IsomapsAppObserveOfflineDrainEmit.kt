package com.example.isomaps

import com.example.isomaps.network.ApiService

/**
 * Précharge le catalogue de sports localisé en tâche de fond dès l'ouverture de
 * l'application. Un échec est seulement journalisé.
 */
internal suspend fun IsomapsApp.prewarmSportsCatalog() {
    // Any failure is logged and not rethrown, so it does not affect other jobs in appScope
    runCatching {
        val apiService = ApiService(applicationContext)
        // Lit la langue active avant le préchargement
        com.example.isomaps.util.AppLanguageManager.getLanguage(applicationContext)
        com.example.isomaps.data.SportsCatalog.get(apiService.context, apiService.activityApi)
    }.onFailure {
        com.example.isomaps.util.AppLog.w("SportsCatalog", "prechauffage ECHOUE: $it")
    }
}
