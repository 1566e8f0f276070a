/*
 * Captures every argument for one PageSection call and forwards them unchanged, in order, whenever
 * it is invoked. The arguments are the page, its position among pageCount pages, the row limit,
 * the counts and items, the config and five callbacks. Arguments are passed by position, so
 * reordering the fields changes which callback PageSection receives.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import com.example.isomaps.data.ScreenPage
import com.example.isomaps.data.TrackingScreenConfig

@Suppress("KotlinFunctionName")
class TrackingScreenConfigScreenLambda40(
    private val page: ScreenPage,
    private val index: Int,
    private val pageCount: Int,
    private val maxRows: Int,
    private val counts: Map<*, *>,
    private val items: List<*>,
    private val config: TrackingScreenConfig,
    private val onFirst: (Int, Int) -> Unit,
    private val onSecond: (Int, Int) -> Unit,
    private val onThird: (Int) -> Unit,
    private val onFourth: () -> Unit,
    private val onFifth: () -> Unit,
) {
    @Composable
    operator fun invoke() = PageSection(
        page,
        index,
        pageCount,
        maxRows,
        counts,
        items,
        config,
        onFirst,
        onSecond,
        onThird,
        onFourth,
        onFifth,
    )
}
