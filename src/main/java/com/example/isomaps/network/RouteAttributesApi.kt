/*
 * Posts route attribute requests to a relative path, resolved against the base URL of the Retrofit
 * instance that builds this API. The API key is sent as a query parameter.
 */
package com.example.isomaps.network

import com.example.isomaps.model.RouteAttributesRequest
import com.example.isomaps.model.RouteAttributesResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface RouteAttributesApi {
    @POST("v1/map/route-attributes")
    suspend fun routeAttributes(
        @Query("api_key") apiKey: String,
        @Body body: RouteAttributesRequest,
    ): RouteAttributesResponse
}
