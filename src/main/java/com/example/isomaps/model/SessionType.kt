package com.example.isomaps.model

import androidx.annotation.StringRes
import com.isomaps.R

/**
 * Per-session "what is the focus for this workout". Only meaningful when the
 * selected sport belongs to the endurance family (see [Companion.appliesTo]).
 */
enum class SessionType(
    /** snake_case wire value. */
    val apiValue: String,
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
) {
    /**
     * This is the default for null or unknown wire values, and fromApi depends on this case
     * existing.
     */
    FREE(
        apiValue = "free",
        titleRes = R.string.session_type_free_title,
        subtitleRes = R.string.session_type_free_subtitle,
    ),
    RECOVERY(
        apiValue = "recovery",
        titleRes = R.string.session_type_recovery_title,
        subtitleRes = R.string.session_type_recovery_subtitle,
    ),
    ENDURANCE(
        apiValue = "endurance",
        titleRes = R.string.session_type_endurance_title,
        subtitleRes = R.string.session_type_endurance_subtitle,
    ),
    TEMPO(
        apiValue = "tempo",
        titleRes = R.string.session_type_tempo_title,
        subtitleRes = R.string.session_type_tempo_subtitle,
    ),
    THRESHOLD(
        apiValue = "threshold",
        titleRes = R.string.session_type_threshold_title,
        subtitleRes = R.string.session_type_threshold_subtitle,
    ),
    INTERVALS(
        apiValue = "intervals",
        titleRes = R.string.session_type_intervals_title,
        subtitleRes = R.string.session_type_intervals_subtitle,
    ),
    /**
     * The wire value is long_run, not the enum name; stored strings must match apiValue exactly.
     */
    LONG_RUN(
        apiValue = "long_run",
        titleRes = R.string.session_type_long_run_title,
        subtitleRes = R.string.session_type_long_run_subtitle,
    ),
    RACE(
        apiValue = "race",
        titleRes = R.string.session_type_race_title,
        subtitleRes = R.string.session_type_race_subtitle,
    );

    /**
     * fromApi compares apiValue exactly, so a stored value in another case, or one whose apiValue
     * was renamed, resolves to FREE.
     */
    companion object {
        /**
         * Sport slugs where the selector is meaningful. Any slug not listed
         * here is treated as not applicable.
         */
        val enduranceSportSlugs: Set<String> = setOf(
            "running",
            "trail-running",
            "cycling",
            "mountain-biking",
            "gravel-biking",
            "cross-country-skiing",
            "ski-touring",
            "ski-mountaineering",
            "backcountry-skiing",
            "roller-skiing",
            "biathlon",
            "swimming",
            "open-water-swimming",
            "cardio",
            "nordic-walking",
            "handcycling",
            "wheelchair-racing",
            "adventure-racing",
        )

        /**
         * The set lookup is case-sensitive, so null, an unlisted slug or a differently cased slug
         * gives false.
         */
        fun appliesTo(sportSlug: String?): Boolean =
            sportSlug != null && sportSlug in enduranceSportSlugs

        /** Resolve a stored wire value back to a case, falling back to [FREE]. */
        fun fromApi(value: String?): SessionType =
            entries.firstOrNull { it.apiValue == value } ?: FREE
    }
}
