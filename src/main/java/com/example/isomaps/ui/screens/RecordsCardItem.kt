/*
 * Bundles an Int label id with value and unit strings.
 */
package com.example.isomaps.ui.screens

data class Item(
    val labelRes: Int,
    val value: String,
    val unit: String
)
