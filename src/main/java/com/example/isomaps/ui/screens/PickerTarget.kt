package com.example.isomaps.ui.screens

/** Pending picker target. Captures which (tier, page, row, column) slot the
 *  picker was opened for and the slot's currently-assigned key
 *  (null = blank). */
data class PickerTarget(
    val tier: Int,
    val pageIdx: Int,
    val rowIdx: Int,
    val colIdx: Int,
    val currentKey: String?,
)
