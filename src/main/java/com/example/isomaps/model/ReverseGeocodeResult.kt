/*
 * Holds a serializable reverse-geocode response; the address defaults to null when absent.
 */
package com.example.isomaps.model

import kotlinx.serialization.Serializable

@Serializable
data class ReverseGeocodeResult(val address: ReverseGeocodeAddress? = null)
