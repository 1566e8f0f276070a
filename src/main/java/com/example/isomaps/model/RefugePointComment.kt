/*
 * Describes one comment on a refuge point; Gson maps the keys named in @SerializedName, including
 * created_at to createdAt.
 */
package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

data class RefugePointComment(
    @SerializedName("body") val body: String = "",
    @SerializedName("vote") val vote: String? = null,
    @SerializedName("author") val author: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
)
