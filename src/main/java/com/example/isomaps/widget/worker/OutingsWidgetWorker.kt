/*
 * Keeps the outings home-screen widget up to date in the background. It first refreshes the stored
 * premium status from the user profile. If the stored status allows it, it fetches up to five
 * upcoming outings, maps them into WidgetOutingData and saves them through WidgetDataStore.
 * Finally it redraws every OutingsWidget instance. The premium check and the outings fetch each
 * catch their own exceptions, so a failure in either still ends in a redraw and success.
 */
package com.example.isomaps.widget.worker

import android.content.Context
import androidx.glance.appwidget.updateAll
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.isomaps.util.appOsString
import com.example.isomaps.util.appVersionString
import com.example.isomaps.util.canUsePremium
import com.example.isomaps.widget.data.WidgetDataStore
import com.example.isomaps.widget.data.WidgetRetrofitClient
import com.example.isomaps.widget.model.WidgetOutingData
import com.example.isomaps.widget.outings.OutingsWidget
import io.sentry.android.core.SentryLogcatAdapter
import java.util.Locale

class OutingsWidgetWorker(
    private val context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        private const val TAG = "OutingsWidgetWorker"
    }

    override suspend fun doWork(): Result {
        return try {
            val dataStore = WidgetDataStore(context)

            // Check premium status: fetch user profile and canUsePremium()
            try {
                val userApi = WidgetRetrofitClient.userApi(context)
                val user = userApi.getUserProfile(
                    appVersionString(context),
                    appOsString(),
                    Locale.getDefault().language
                )
                dataStore.savePremiumStatus(user.canUsePremium())
            } catch (e: Exception) {
                // When the profile call fails, savePremiumStatus is not called, so the gate below
                // reads whatever status the store already holds.
                SentryLogcatAdapter.w(TAG, "Premium check failed: ${e.message}")
            }

            // Only fetch data if premium or trial
            if (dataStore.isPremiumOrTrial()) {
                try {
                    val communityApi = WidgetRetrofitClient.communityApi(context)
                    val response = communityApi.getUserOutings(
                        filter = "upcoming",
                        perPage = 5
                    )

                    // A non-2xx response saves nothing, while a successful response with a missing
                    // body saves an empty list.
                    if (response.isSuccessful) {
                        val outings = response.body()?.data?.data ?: emptyList()

                        // A missing title or date becomes an empty string, and the other nullable
                        // fields pass through as null.
                        val widgetOutings = outings.map { outing ->
                            WidgetOutingData(
                                id = outing.id,
                                title = outing.title ?: "",
                                date = outing.date ?: "",
                                communityName = outing.community?.name,
                                participantsCount = outing.participants_count,
                                activityType = outing.activity_type?.name,
                                meetingPoint = outing.meeting_point_name,
                                myStatus = outing.my_status
                            )
                        }

                        dataStore.saveOutingsData(widgetOutings)
                    }
                } catch (e: Exception) {
                    SentryLogcatAdapter.e(TAG, "Failed to fetch outings: ${e.message}")
                }
            }

            // This is reached even when both fetches failed, so the widget redraws from whatever
            // the store holds.
            OutingsWidget().updateAll(context)
            Result.success()
        } catch (e: Exception) {
            SentryLogcatAdapter.e(TAG, "Worker failed", e)
            // Retry only covers exceptions outside the two inner try blocks, such as building the
            // store, reading the premium gate or updating the widget.
            Result.retry()
        }
    }
}
