/*
 * Maps a Gson-parsed UserApiResponse into the User model, copying each field directly except
 * product, which is converted with toProduct().
 */
@file:JvmName("UserApiResponseKt")

package com.example.isomaps.model

//Hàm chuyển đổi từ UserApiResponse sang User
fun UserApiResponse.toUser(): User {
    // stats and connected_services pass the response's own objects, so the User shares them.
    return User(
        id = this.id,
        name = this.name,
        public_name = this.public_name,
        email = this.email,
        product = this.product.toProduct(),
        avatar_url = this.avatar_url,
        stats = this.stats,
        connected_services = this.connected_services

    )
}
