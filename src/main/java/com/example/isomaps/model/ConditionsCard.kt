package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * The conditions card of a search answer or a refuge/water detail (Gson). Either a hero (a kind
 * with its own view) followed by the interactive blocks, or a subtitle and the full block list;
 * as_of is the freshness line shown last. Every field is optional.
 */
data class ConditionsCard(
    @SerializedName("kind") val kind: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("subtitle") val subtitle: String? = null,
    @SerializedName("as_of") val asOf: String? = null,
    @SerializedName("hero") val hero: ConditionsHero? = null,
    @SerializedName("blocks") val blocks: List<ConditionsBlock>? = null,
    @SerializedName("tabs") val tabs: List<ConditionsTab>? = null,
    @SerializedName("markers") val markers: List<ConditionsMarker>? = null,
    @SerializedName("share") val share: ConditionsShare? = null,
)
