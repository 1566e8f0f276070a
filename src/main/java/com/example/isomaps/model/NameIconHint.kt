/*
 * Serializable hint linking keywords to an icon; every field has a default, so missing keys decode
 * as an empty list, empty string or null.
 */
package com.example.isomaps.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NameIconHint(
    val keywords:    List<String> = emptyList(),
    val icon:        String       = "",
    @SerialName("icon_unicode") val iconUnicode: String? = null,
    @SerialName("icon_style")   val iconStyle:   String? = null
)
