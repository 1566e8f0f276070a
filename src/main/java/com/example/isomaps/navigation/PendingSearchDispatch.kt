package com.example.isomaps.navigation

import androidx.compose.runtime.MutableState
import com.example.isomaps.ui.screens.PendingMapNavigation.DirectSearchReq
import com.example.isomaps.viewmodel.NluSearchViewModel

/**
 * Drain `searchDialogPendingQuery` into the NLU pipeline, passing the current
 * GPS position along with the query.
 */
suspend fun dispatchPendingQuery(
    nluSearchVM: NluSearchViewModel,
    searchDialogPendingQuery: MutableState<String?>,
    gpsLat: MutableState<Double?>,
    gpsLon: MutableState<Double?>,
) {
    searchDialogPendingQuery.value?.let { q ->
        searchDialogPendingQuery.value = null
        // GPS values may be null and are read once, at dispatch time.
        nluSearchVM.interpret(q, gpsLat.value, gpsLon.value)
    }
}

/**
 * Drain a pending direct search request into the NLU pipeline, passing its focus
 * point and tool hint along with the current GPS position.
 */
suspend fun dispatchDirectSearch(
    nluSearchVM: NluSearchViewModel,
    directSearchRequest: MutableState<DirectSearchReq?>,
    gpsLat: MutableState<Double?>,
    gpsLon: MutableState<Double?>,
) {
    directSearchRequest.value?.let { req ->
        directSearchRequest.value = null
        nluSearchVM.interpret(
            req.displayQuery,
            gpsLat.value,
            gpsLon.value,
            req.focusLat,
            req.focusLng,
            req.tool,
            req.toolInput,
        )
    }
}
