/*
 * Holds three allergen readings as integers, each of which may be null.
 */
package com.example.isomaps.model

data class Allergens(
    val olive: Int?,
    val birch: Int?,
    val grass: Int?
)
