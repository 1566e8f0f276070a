/*
 * Stores the arguments for one of six composables and replays them later through invoke. Each
 * constructor records its arguments in the same eight untyped fields and sets classId to the
 * branch that will read them. invoke then switches on classId and casts each field back to the
 * parameter type that branch expects. Which field holds which argument differs per constructor, so
 * a constructor and its invoke branch must be changed together.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import coil.ImageLoader

import com.example.isomaps.components.WeatherTimeline
import com.example.isomaps.model.Hike
import com.example.isomaps.network.ApiService
import com.example.isomaps.network.CommentsApi
import com.example.isomaps.ui.activities.CommentsSection

/**
 * Re-renders one of several composables with the arguments captured at construction.
 * Each constructor fixes which composable classId selects.
 */
class StatsScreenLambda31 {
    /**
     * Set only by the constructors: values 0 to 4 pick the matching branch, and the first
     * constructor's 5 reaches the else branch.
     */
    private val classId: Int
    private val number: Int
    /**
     * first, second, third and fourth are shared slots whose meaning depends on classId; for
     * example, classId 1 keeps a Modifier in second while classId 4 keeps a callback there.
     */
    private val first: Any?
    private val third: Any?
    private val callback: Function1<*, *>
    private val second: Any?
    private val fourth: Any?
    private val flag: Boolean

    /**
     * Builds the FolderDetailScreen case; the service stored in first is later passed to it as its
     * ApiService argument.
     */
    constructor(
        i: Int, service: ApiService, function: Function0<*>, function1: Function1<*, *>,
        function2: Function1<*, *>, function3: Function1<*, *>, z: Boolean, i1: Int
    ) {
        classId = 5
        number = i
        first = service
        third = function
        callback = function1
        second = function2
        fourth = function3
        flag = z
    }

    /**
     * Casts to generic types are unchecked, so a mismatch between a constructor and its branch may
     * only show up when the value is used.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Every branch receives callback as its event handler, so every constructor must assign
        // it.
        val onEvent = callback as (Any?) -> Nothing
        when (classId) {
            0 -> MonthlySeriesCard(
                first as List<Nothing>, second as SeriesMetric, flag, third as List<Nothing>, fourth as String,
                onEvent
            )
            1 -> WeatherTimeline(
                fourth as String, first as List<Nothing>, number, onEvent, third as (Any?) -> Nothing, flag,
                second as Modifier
            )
            2 -> CommentsSection(
                number, first as CommentsApi, third as Int?, flag, second as Modifier, fourth as FocusRequester,
                onEvent
            )
            // For classId 3, third is passed as the ImageLoader and fourth as the suspend block.
            3 -> PhotosTab(
                first as List<Nothing>, number, flag, third as ImageLoader, second as () -> Nothing,
                fourth as suspend kotlinx.coroutines.CoroutineScope.() -> Unit, onEvent
            )
            4 -> LastActivityCard(
                first as Hike, fourth as String, third as String, onEvent, second as (Int) -> Unit, flag
            )
            else -> FolderDetailScreen(
                number, first as ApiService, third as () -> Nothing, onEvent, second as (Any?) -> Nothing,
                fourth as (Any?) -> Nothing, flag
            )
        }
    }

    constructor(
        i: Int, api: CommentsApi, integer: Int?, z: Boolean,
        modifier: Modifier, requester: FocusRequester, function: Function1<*, *>, i1: Int
    ) {
        classId = 2
        number = i
        first = api
        third = integer
        flag = z
        second = modifier
        fourth = requester
        callback = function
    }

    constructor(
        hike: Hike, s: String, s1: String, function: Function1<*, *>,
        function1: Function1<*, *>, z: Boolean, i: Int
    ) {
        classId = 4
        first = hike
        fourth = s
        third = s1
        callback = function
        second = function1
        flag = z
        number = i
    }

    /**
     * Here s lands in fourth, and invoke passes it as WeatherTimeline's first argument, followed
     * by the list held in first.
     */
    constructor(
        s: String, list: List<*>, i: Int, function: Function1<*, *>, function1: Function1<*, *>,
        z: Boolean, modifier: Modifier, i1: Int
    ) {
        classId = 1
        fourth = s
        first = list
        number = i
        callback = function
        third = function1
        flag = z
        second = modifier
    }

    constructor(
        list: List<*>, i: Int, z: Boolean, loader: ImageLoader, function: Function0<*>,
        function1: Function2<*, *, *>, function2: Function1<*, *>, i1: Int
    ) {
        classId = 3
        first = list
        number = i
        flag = z
        third = loader
        second = function
        fourth = function1
        callback = function2
    }

    constructor(
        list: List<*>, metric: SeriesMetric, z: Boolean, list1: List<*>, s: String,
        function: Function1<*, *>, i: Int
    ) {
        classId = 0
        first = list
        second = metric
        flag = z
        third = list1
        fourth = s
        callback = function
        number = i
    }
}
