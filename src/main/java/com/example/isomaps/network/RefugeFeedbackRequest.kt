/*
 * Request body for refuge feedback, carrying an optional vote and comment.
 */
package com.example.isomaps.network

data class RefugeFeedbackRequest(
    val vote: String? = null,
    val comment: String? = null,
)
