package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.example.isomaps.network.ApiService

/**
 * Composes PhotoGallerySection again with the stored first, list, apiService and flag, in that
 * order.
 */
class ActivityDetailScreenLambda72(
    val first: Int,
    val list: List<Int>,
    val apiService: ApiService,
    val flag: Boolean,
    changedFlags: Int,
    val kind: Int
    
) : kotlin.jvm.functions.Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        PhotoGallerySection(first, list, apiService, flag, composer, updateChangedFlags(1)
        )
    }
}
