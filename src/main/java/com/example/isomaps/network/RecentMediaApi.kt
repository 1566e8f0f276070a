/*
 * Fetches recent activity media, including photos, as a list through Retrofit.
 */
package com.example.isomaps.network

import retrofit2.http.GET

interface RecentMediaApi {
    @GET("2.1/activities/recent-media?include_photos=1")
    suspend fun getRecentMedia(): List<RecentMediaDto>
}
