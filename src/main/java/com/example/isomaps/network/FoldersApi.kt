/*
 * Declares Retrofit suspend endpoints for listing, creating, renaming and deleting folders,
 * reading folder detail by page, adding and removing items, and favorites. Calls that return
 * Response<Unit> give the status without a body, so callers must check isSuccessful themselves.
 * Calls with a parsed return type throw on a non-2xx reply.
 */
package com.example.isomaps.network

import com.example.isomaps.model.FavoriteToggleResponse
import com.example.isomaps.model.FolderCreateBody
import com.example.isomaps.model.FolderDetailResponse
import com.example.isomaps.model.FolderItemBody
import com.example.isomaps.model.FoldersListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface FoldersApi {
    @GET("folders")
    suspend fun getFolders(): FoldersListResponse
    @POST("folders")
    suspend fun createFolder(@Body body: FolderCreateBody): Response<Unit>
    /**
     * The body is a free-form string map sent as a JSON object, so nothing here checks which keys
     * the server expects.
     */
    @PUT("folders/{id}")
    suspend fun renameFolder(
        @Path("id") id: Int,
        @Body body: Map<String, String>
    ): Response<Unit>

    @DELETE("folders/{id}")
    suspend fun deleteFolder(@Path("id") id: Int): Response<Unit>

    /**
     * With no arguments, this asks for page 1 of 30 entries sorted by "date". Callers paging
     * further must pass page explicitly.
     */
    @GET("folders/{id}")
    suspend fun getFolder(
        @Path("id") id: Int,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 30,
        @Query("sort") sort: String = "date"
    ): FolderDetailResponse

    @POST("folders/{id}/items")
    suspend fun addItem(
        @Path("id") folderId: Int,
        @Body body: FolderItemBody
    ): Response<Unit>

    /**
     * Both ids go in the path. Type defaults to "trace", so removing any other kind of item needs
     * an explicit type.
     */
    @DELETE("folders/{folderId}/items/{itemId}")
    suspend fun removeItem(
        @Path("folderId") folderId: Int,
        @Path("itemId") itemId: Int,
        @Query("type") type: String = "trace"
    ): Response<Unit>


    @GET("folders/favorites")
    suspend fun getFavoriteFolders(): FoldersListResponse

    /**
     * Sends no body; the folder id in the path is the only input.
     */
    @POST("folders/{id}/favorite")
    suspend fun toggleFavorite(@Path("id") id: Int): FavoriteToggleResponse

    @GET("folders/public")
    suspend fun getPublicFolders(): FoldersListResponse
}
