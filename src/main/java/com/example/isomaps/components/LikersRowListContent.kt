/*
 * Fills a lazy list from a shared list. It either adds one item per element plus a footer, or it
 * hands the list to the outings widget content.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.datastore.core.`SimpleActor$1`
import androidx.glance.appwidget.lazy.LazyListScope
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import com.example.isomaps.ui.screens.FAQItemProvider
import com.example.isomaps.widget.outings.OutingsWidgetKt

/**
 * List content chosen by [kind]: the likers' items followed by a footer (0), or the outings widget list.
 */
class LikersRowListContent(val list: List<*>, val kind: Int) : Function1<Any?, Any?> {
    /**
     * Returns Unit for kind 0, otherwise whatever outingsListContent returns.
     */
    override fun invoke(p1: Any?): Any? {
        return when (this.kind) {
            0 -> {
                // Throws ClassCastException if the argument is not a LazyListIntervalContent. The
                // key, content type and item content below are all built from the same list.
                val content = p1 as LazyListIntervalContent
                val keyFactory = `TransactorKt$$ExternalSyntheticLambda0`(8)
                val size = this.list.size
                val key = `SimpleActor$1`(8, keyFactory, this.list)
                val contentType = SentSharesItemProvider(this.list, 1)
                val itemContent = FAQItemProvider(this.list, 1)
                content.items(size, key, contentType, ComposableLambdaImpl(true, -632812321, itemContent))
                // One footer item is appended after all the list items.
                LazyListIntervalContent.`item$default`(content, null, LikersRowKt.likersListFooter, 3)
                Unit
            }
            else -> OutingsWidgetKt.outingsListContent(this.list, p1 as LazyListScope)
        }
    }
}
