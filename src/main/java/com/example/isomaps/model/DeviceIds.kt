/*
 * Returns a random UUID string kept in private shared preferences, creating and saving it on the
 * first call so later calls return the same value.
 */
package com.example.isomaps.model

import android.content.Context
import java.util.UUID

object DeviceIds {
    private const val PREFS_NAME = "prefs"
    private const val KEY_USER_UUID = "UserUUID"

    fun getOrCreateUUID(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val existing = prefs.getString(KEY_USER_UUID, null)
        // A blank stored value counts as missing and is replaced.
        if (!existing.isNullOrBlank()) return existing

        val new = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_USER_UUID, new).apply()
        return new
    }
}
