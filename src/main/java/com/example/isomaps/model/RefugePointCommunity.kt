package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

/**
 * Community feedback data embedded in a refuge point from the API: vote
 * counts, the current user's own vote and the comments on the point.
 */
data class RefugePointCommunity(
    @SerializedName("confirmations") val confirmations: Int = 0,
    @SerializedName("denials")       val denials: Int = 0,
    @SerializedName("my_vote")       val myVote: String? = null,
    @SerializedName("comments")      val comments: List<RefugePointComment> = emptyList()
)
