/*
 * Declares the support-ticket endpoints: two reads that return parsed bodies directly and two
 * POSTs wrapped in Response, so callers of the POSTs can inspect the status and error body instead
 * of catching an exception.
 */
package com.example.isomaps.network

import com.example.isomaps.model.CreateMessageRequest
import com.example.isomaps.model.CreateTicketRequest
import com.example.isomaps.model.SupportMessageResponse
import com.example.isomaps.model.SupportTicketDetailResponse
import com.example.isomaps.model.SupportTicketResponse
import com.example.isomaps.model.SupportTicketsListResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SupportApi {
    /**
     * A non-2xx reply throws HttpException here, unlike the POSTs.
     */
    @GET("2.1/support/tickets")
    suspend fun getTickets(): SupportTicketsListResponse

    @GET("2.1/support/tickets/{id}")
    suspend fun getTicket(@Path("id") id: Int): SupportTicketDetailResponse

    /**
     * On a failed status, body() is null and errorBody() holds the reply.
     */
    @POST("2.1/support/tickets")
    suspend fun createTicket(@Body body: CreateTicketRequest): Response<SupportTicketResponse>

    /**
     * id fills the path segment; body carries the message.
     */
    @POST("2.1/support/tickets/{id}/messages")
    suspend fun replyToTicket(
        @Path("id") id: Int,
        @Body body: CreateMessageRequest
    ): Response<SupportMessageResponse>
}
