/*
 * Retrofit interface for activity comments. Listing and posting go through the activity's id,
 * while deleting and reporting go through the comment's own id under "activity-comments".
 */
package com.example.isomaps.network

import com.example.isomaps.model.CommentBody
import com.example.isomaps.model.CommentsListResponse
import com.example.isomaps.model.ReportBody
import com.example.isomaps.model.SingleCommentResponse
import kotlin.Unit
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The two calls returning `Response<Unit>` do not throw on a non-2xx status; the two typed calls
 * do.
 */
interface CommentsApi {

    /** GET /activities/{id}/comments */
    @GET("activities/{id}/comments")
    suspend fun getComments(
        @Path("id") activityId: Int
    ): CommentsListResponse

    /** POST /activities/{id}/comments */
    @POST("activities/{id}/comments")
    suspend fun addComment(
        @Path("id") activityId: Int,
        @Body body: CommentBody
    ): SingleCommentResponse

    /** DELETE /activity-comments/{id} */
    @DELETE("activity-comments/{id}")
    suspend fun deleteComment(
        @Path("id") commentId: Int
    ): Response<Unit>

    /** POST /activity-comments/{id}/report */
    @POST("activity-comments/{id}/report")
    suspend fun reportComment(
        @Path("id") commentId: Int,
        @Body body: ReportBody
    ): Response<Unit>
}
