package com.example.isomaps.model

import kotlinx.serialization.Serializable

/**
 * Property names double as serialized field names, hence snake_case.
 */
@Serializable
data class RecurrencePattern(
    val type: String, // "weekly", "biweekly", "monthly", "twice_monthly"
    val day_of_week: Int? = null, // 0=dimanche, 1=lundi, ..., 6=samedi
    val time: String? = null, // Format "HH:mm:ss" ou "HH:mm"
    val week_of_month: Int? = null, // 1, 2, 3, 4, ou -1 (dernier)
    val days_of_month: List<Int> = emptyList() // Pour type "twice_monthly" : [15, 30] par exemple
) {
    // Fonction pour convertir le jour de la semaine en nom français
    private fun getDayName(dayOfWeek: Int): String {
        return when (dayOfWeek) {
            0 -> "dimanche"
            1 -> "lundi"
            2 -> "mardi"
            3 -> "mercredi"
            4 -> "jeudi"
            5 -> "vendredi"
            6 -> "samedi"
            else -> "?"
        }
    }
    
    // Fonction pour générer la description en français
    fun toFrenchDescription(): String {
        val dayName = day_of_week?.let { getDayName(it) }
        // Keeps the first five characters, so "14:30:00" and "14:30" both give "14:30"; a time
        // shorter than five characters throws.
        val timeStr = time?.substring(0, 5) // "HH:mm"
        
        return when (type) {
            "monthly" -> {
                // Only 1 to 4 and -1 (last week of the month) have names; any other value,
                // including null, shows "?".
                val weekName = when (week_of_month) {
                    1 -> "premier"
                    2 -> "deuxième"
                    3 -> "troisième"
                    4 -> "quatrième"
                    -1 -> "dernier"
                    else -> "?"
                }
                "Le $weekName ${dayName ?: "?"} du mois à ${timeStr ?: "?"}"
            }
            "twice_monthly" -> {
                // An empty list leaves a blank between "Les" and "du mois".
                val daysStr = days_of_month.joinToString(", ")
                "Les $daysStr du mois à ${timeStr ?: "?"}"
            }
            "weekly" -> "Tous les ${dayName ?: "?"} à ${timeStr ?: "?"}"
            "biweekly" -> "Toutes les 2 semaines, ${dayName ?: "?"} à ${timeStr ?: "?"}"
            else -> "Récurrence non définie"
        }
    }
}
