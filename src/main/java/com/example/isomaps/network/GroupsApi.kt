/*
 * Retrofit interface for friend groups: list, create, read, rename, delete, and add or remove
 * members. Calls that return GroupDetailResponse throw on a non-2xx reply, while deletes and
 * member changes return Response<Unit> for the caller to check.
 */
package com.example.isomaps.network

import com.example.isomaps.model.AddMemberRequest
import com.example.isomaps.model.CreateGroupRequest
import com.example.isomaps.model.GroupDetailResponse
import com.example.isomaps.model.GroupsListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface GroupsApi {

    @GET("friend-groups")
    suspend fun getGroups(): GroupsListResponse

    @POST("friend-groups")
    suspend fun createGroup(@Body body: CreateGroupRequest): GroupDetailResponse

    @GET("friend-groups/{id}")
    suspend fun getGroupDetail(@Path("id") id: Int): GroupDetailResponse

    /**
     * Rename reuses CreateGroupRequest as the PUT body, so it carries the same fields as creation.
     */
    @PUT("friend-groups/{id}")
    suspend fun renameGroup(@Path("id") id: Int, @Body body: CreateGroupRequest): GroupDetailResponse

    @DELETE("friend-groups/{id}")
    suspend fun deleteGroup(@Path("id") id: Int): Response<Unit>

    @POST("friend-groups/{groupId}/members")
    suspend fun addMember(
        @Path("groupId") groupId: Int,
        @Body body: AddMemberRequest
    ): Response<Unit>

    /**
     * Both ids fill path segments: groupId picks the group and userId the member removed.
     */
    @DELETE("friend-groups/{groupId}/members/{userId}")
    suspend fun removeMember(
        @Path("groupId") groupId: Int,
        @Path("userId") userId: Int
    ): Response<Unit>
}
