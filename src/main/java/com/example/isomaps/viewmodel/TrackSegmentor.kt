package com.example.isomaps.viewmodel

import com.example.isomaps.model.TrackingPoint

/**
 * Splits a recording into segments at each pause. [globalScope] holds the closed segments,
 * [isolationScope] the open one (null while paused) and [scope] the time of its last point; the
 * field names are the ones the navigation's reset code uses.
 */
class TrackSegmentor {
    val globalScope: ArrayList<List<TrackingPoint>> = ArrayList()
    var isolationScope: MutableList<TrackingPoint>? = null
    var scope: Long? = null

    /** Closes the open segment, if any, and opens an empty one. */
    @Synchronized
    fun startNewSegment() {
        endSegment()
        isolationScope = ArrayList()
    }

    /** Closes the open segment; an empty one is dropped. Points added afterwards open a new one. */
    @Synchronized
    fun endSegment() {
        val current = isolationScope
        if (current != null && current.isNotEmpty()) globalScope.add(ArrayList(current))
        isolationScope = null
    }

    fun closeSegment() = endSegment()

    @Synchronized
    fun addPoint(point: TrackingPoint, timeMs: Long) {
        val current = isolationScope ?: ArrayList<TrackingPoint>().also { isolationScope = it }
        current.add(point)
        scope = timeMs
    }

    /** The closed segments followed by the open one, each as a copy. */
    @Synchronized
    fun getStructuredCoursePoints(): List<List<TrackingPoint>> {
        val current = isolationScope
        return if (current != null && current.isNotEmpty()) globalScope.map { it.toList() } + listOf(current.toList())
        else globalScope.map { it.toList() }
    }
}
