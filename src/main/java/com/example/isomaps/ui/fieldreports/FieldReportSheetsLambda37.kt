/*
 * A no-argument handler for submitting a field report: with both coordinates known it flags
 * submitting and launches fieldReportsJob in the given scope with the form state, service and
 * callback.
 */
package com.example.isomaps.ui.fieldreports

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.example.isomaps.network.ApiService
import com.example.isomaps.network.FieldReportCategoryDto
import com.example.isomaps.network.FieldReportTypeDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class FieldReportSheetsLambda37(
    private val lat: Double?,
    private val lng: Double?,
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val type: FieldReportTypeDto?,
    private val onSite: Boolean,
    private val context: Context,
    private val callback: (Any?) -> Unit,
    private val comment: MutableState<String>,
    private val photos: MutableState<out List<Pair<Any?, ByteArray>>>,
    private val service: ApiService,
    private val category: FieldReportCategoryDto?
) : () -> Unit {
    override fun invoke() {
        // Submits only once a location is known
        if (lat != null && lng != null) {
            // Set before launching, so the state already reads true before the coroutine starts;
            // the same state object goes into fieldReportsJob, and with either coordinate null
            // neither happens.
            submitting.value = true
            scope.launch {
                fieldReportsJob(type, lat, lng, onSite, context, callback, comment, photos, service, submitting, category)
            }
        }
    }
}
