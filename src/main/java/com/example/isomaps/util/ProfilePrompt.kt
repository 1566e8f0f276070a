/*
 * Stores one deadline in private preferences; shouldShow is true once the clock reaches it, and
 * snooze sets it a week ahead.
 */
package com.example.isomaps.util

import android.content.Context

/** "Complete your profile" prompt: shown again only a week after "Later". */
object ProfilePrompt {

    private const val PREFS = "profile_prompt"
    private const val KEY_SNOOZED_UNTIL = "snoozed_until"
    /**
     * 604,800,000 ms, one week.
     */
    private const val SNOOZE_MS = 7L * 24 * 60 * 60 * 1000

    /**
     * Without a stored deadline the default 0 shows the prompt at once.
     */
    fun shouldShow(context: Context): Boolean =
        System.currentTimeMillis() >= prefs(context).getLong(KEY_SNOOZED_UNTIL, 0L)

    fun snooze(context: Context) {
        prefs(context).edit().putLong(KEY_SNOOZED_UNTIL, System.currentTimeMillis() + SNOOZE_MS).apply()
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
