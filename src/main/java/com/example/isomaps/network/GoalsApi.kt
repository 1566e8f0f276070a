/*
 * Retrofit interface for user goals: fetch all or by activity, upsert one or a batch, and delete.
 * Both upserts POST to the same path, so only the body shape differs between them.
 */
package com.example.isomaps.network

import com.example.isomaps.model.GoalBatchRequest
import com.example.isomaps.model.GoalDeleteRequest
import com.example.isomaps.model.GoalGroup
import com.example.isomaps.model.GoalResponse
import com.example.isomaps.model.GoalUpsertRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

interface GoalsApi {

    @GET("user/goals")
    suspend fun getGoalsByActivity(
        @Query("activity_id") activityId: String
    ): List<GoalGroup>

    @GET("user/goals")
    suspend fun getGoals(): List<GoalGroup>

    @POST("user/goals")
    suspend fun upsertGoal(@Body body: GoalUpsertRequest): Response<GoalResponse>

    @POST("user/goals")
    suspend fun upsertGoalsBatch(@Body body: GoalBatchRequest): Response<GoalResponse>

    @HTTP(method = "DELETE", path = "user/goals", hasBody = true)
    suspend fun deleteGoal(@Body body: GoalDeleteRequest): Response<GoalResponse>
}
