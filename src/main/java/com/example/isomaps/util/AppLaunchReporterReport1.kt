package com.example.isomaps.util

import android.content.Context
import androidx.glance.appwidget.updateAll
import com.example.isomaps.network.ApiService
import com.example.isomaps.widget.weather.WeatherCompactWidget
import com.example.isomaps.widget.weather.WeatherListWidget
import com.example.isomaps.widget.weather.WeatherWidget
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies launched with a context under the name R8 gave AppLaunchReporter's report
 * coroutine; classId selects the body: 2 redraws the weather widgets after the favourite cities
 * changed (the weather screen's star), any other the app-launch report (AppLaunchReporter.report).
 * The continuation argument of the compiled form is not used.
 */
class AppLaunchReporterReport1(
    private val context: Context,
    private val classId: Int,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (classId) {
            2 -> {
                WeatherWidget().updateAll(context)
                WeatherListWidget().updateAll(context)
                WeatherCompactWidget().updateAll(context)
            }
            else -> try {
                ApiService(context.applicationContext).userApi.appLaunch()
                AppLog.d("APP_LAUNCH", "POST /api/app-launch OK")
            } catch (e: Exception) {
                AppLog.e("APP_LAUNCH", "POST /api/app-launch failed: ${e.message}", e)
            }
        }
    }
}
