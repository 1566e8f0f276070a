package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * One block of a conditions card. type chooses the view: "chips" (items), "list" (rows),
 * "journey" (legs), "tabs", "date_picker" (requery), "link" (url) or a plain text block.
 * A null label lets the view use its own fallback text.
 */
data class ConditionsBlock(
    @SerializedName("type") val type: String? = null,
    @SerializedName("label") val label: String? = null,
    @SerializedName("icon") val icon: String? = null,
    @SerializedName("text") val text: String? = null,
    @SerializedName("items") val items: List<ConditionsChip>? = null,
    @SerializedName("rows") val rows: List<ConditionsListItem>? = null,
    @SerializedName("legs") val legs: List<ConditionsLeg>? = null,
    @SerializedName("tabs") val tabs: List<ConditionsTab>? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("requery") val requery: ConditionsRequery? = null,
)
