/*
 * Converts a ProductApiResponse into a Product by copying each field; Java callers reach it
 * through class ProductApiResponseKt.
 */
@file:JvmName("ProductApiResponseKt")

package com.example.isomaps.model

fun ProductApiResponse.toProduct(): Product =
    Product(
        productName = this.productName,
        subEndsAt = this.subEndsAt,
        trialEndsAt = this.trialEndsAt
    )
