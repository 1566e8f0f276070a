/*
 * Retrofit suspend endpoints for notifications and chat unread counts. Methods that return bodies
 * directly throw on non-2xx responses, while markRead and markAllRead return Response<Unit> so
 * callers can check the status.
 */
package com.example.isomaps.network

import com.example.isomaps.model.NotificationsResponse
import com.example.isomaps.model.UnreadCountResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.Path
import retrofit2.http.Query

interface NotificationsApi {
    @GET("notifications")
    suspend fun getNotifications(
        @Query("page") page: Int = 1,
    ): NotificationsResponse

    @PATCH("notifications/{id}/read")
    suspend fun markRead(@Path("id") id: Int): Response<Unit>

    @PATCH("notifications/read-all")
    suspend fun markAllRead(): Response<Unit>

    @GET("chat/unread-count")
    suspend fun getUnreadCounts(): UnreadCountResponse
}
