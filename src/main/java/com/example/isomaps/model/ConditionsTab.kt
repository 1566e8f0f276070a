package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/** A tab of a tabbed conditions block, with the blocks it shows. */
data class ConditionsTab(
    @SerializedName("title") val title: String = "",
    @SerializedName("blocks") val blocks: List<ConditionsBlock>? = null,
)
