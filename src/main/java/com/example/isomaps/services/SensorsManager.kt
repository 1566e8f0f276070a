package com.example.isomaps.services

import android.content.Context

/**
 * Process-wide holder the tracking view model takes for its sensor syncing (one instance per
 * process, on the application context). Only getInstance is used by the app today.
 */
class SensorsManager private constructor(val context: Context) {

    companion object {
        @Volatile
        private var instance: SensorsManager? = null

        fun getInstance(context: Context): SensorsManager =
            instance ?: synchronized(this) {
                instance ?: SensorsManager(context.applicationContext).also { instance = it }
            }
    }
}
