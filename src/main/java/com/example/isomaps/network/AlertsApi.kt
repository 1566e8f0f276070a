package com.example.isomaps.network

import com.example.isomaps.model.StormAlertPositionRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HTTP
import retrofit2.http.POST

/**
 * Pozycja wysyłana do `POST /2.1/alerts/position`.
 * `DELETE` tego samego endpointu zapomina pozycję.
 */
interface AlertsApi {

    /**
     * Returns Response, so non-2xx statuses come back as values instead of thrown exceptions.
     */
    @POST("2.1/alerts/position")
    suspend fun updatePosition(@Body body: StormAlertPositionRequest): Response<Unit>

    /**
     * Same path as updatePosition, but sent without a body.
     */
    @HTTP(method = "DELETE", path = "2.1/alerts/position", hasBody = false)
    suspend fun forget(): Response<Unit>
}
