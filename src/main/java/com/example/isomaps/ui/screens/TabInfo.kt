/*
 * Describes one tab by its key, string-resource label and optional count.
 */
package com.example.isomaps.ui.screens

import androidx.annotation.StringRes

data class TabInfo(val key: String, @param:StringRes val labelRes: Int, val count: Int? = null)
