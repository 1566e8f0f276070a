package com.example.isomaps.ui.screens

import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.fieldreports.localeLang
import java.util.Locale

// Loads field reports for a bounding box, or the detail of one report.
class FieldReportsFetcher(
    private val apiService: ApiService,
    private val bbox: String,
) {
    suspend fun fetchReports(): String {
        val call = apiService.getFieldReportsApi().reports(bbox, Locale.getDefault().language)
        return call.string()
    }

    /**
     * Detail sends bbox as its first argument and takes the language from localeLang().
     */
    suspend fun fetchDetail() = apiService.getFieldReportsApi().detail(bbox, localeLang())
}
