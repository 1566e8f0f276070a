package com.example.isomaps.model

import com.google.gson.annotations.SerializedName

// Dữ liệu người dùng trả về từ API
data class UserApiResponse(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("email") val email: String,
    @SerializedName("public_name") val public_name: String,
    @SerializedName("product") val product: ProductApiResponse,
    @SerializedName("avatar_url") val avatar_url: String,
    @SerializedName("stats") val stats: Stats,
    @SerializedName("connected_services") val connected_services: List<String>

)
