/*
 * Composable wrapper that draws PhotoGallerySection from first, list, apiService and flag, all
 * captured at construction.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.network.ApiService

class ActivityDetailScreenLambda72(
    val first: Int,
    val list: List<Int>,
    val apiService: ApiService,
    val flag: Boolean,
    changedFlags: Int,
    val kind: Int
    
) {
    @Composable
    operator fun invoke() {
        PhotoGallerySection(first, list, apiService, flag
        )
    }
}
