/*
 * Sends one vote on a report, keyed by its uuid and localeLang(), and returns whatever the API
 * call returns.
 */
package com.example.isomaps.ui.fieldreports

import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportDto
import com.example.isomaps.network.FieldReportVoteRequest

class FieldReportDetailVote(
    private val service: ApiService,
    private val report: FieldReportDto,
    private val body: String,
    private val variant: Int
) {
    suspend fun vote(): Any? {
        // Variant 0 puts body in the vote field; every other value puts it in token.
        val request = if (variant == 0) {
            FieldReportVoteRequest(vote = body)
        } else {
            FieldReportVoteRequest(token = body)
        }
        return service.fieldReportsApi.vote(report.uuid, localeLang(), request)
    }
}
