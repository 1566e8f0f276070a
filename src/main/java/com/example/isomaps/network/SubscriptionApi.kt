/*
 * Declares one suspending Retrofit GET that parses the user subscription endpoint into a User.
 */
package com.example.isomaps.network

import com.example.isomaps.model.User
import retrofit2.http.GET

interface SubscriptionApi {
    @GET("user/subscription")
    suspend fun getUserSubscription(): User
}
