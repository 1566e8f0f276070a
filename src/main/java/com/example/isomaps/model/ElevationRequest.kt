/*
 * Request body that carries only a list of step strings.
 */
package com.example.isomaps.model

data class ElevationRequest(
    val steps: List<String>
)
