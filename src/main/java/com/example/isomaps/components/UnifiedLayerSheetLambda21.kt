/*
 * Fills a lazy list with grouped sections. Each group gets one header item showing its key,
 * followed by one row per element of its list. num selects one of two sets of header, content-type
 * and row variants. The loop is otherwise the same in both branches.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl

class UnifiedLayerSheetLambda21(
    val groups: LinkedHashMap<String, List<*>>,
    val selectedKey: String,
    val onAction: Function3<*, *, *, *>,
    val flag: Boolean,
    val num: Int,
) : Function1<Any?, Unit> {
    override fun invoke(items: Any?) {
        val item = items as LazyListIntervalContent
        // num 0 uses header and row variant 1 with content-type provider 10. Any other num uses
        // variant 0 with provider 6.
        when (num) {
            0 -> {
                val entries = groups.entries
                val iter = entries.iterator()
                // LinkedHashMap iteration follows insertion order, so sections appear in the order
                // the groups were added. A group with an empty list still gets its header but no
                // rows.
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val key = entry.key
                    val value = entry.value

                    item.item(
                        content = ComposableLambdaImpl(
                            true, -1447661685, UnifiedLayerSheetLambda33(key, 1)
                        )
                    )

                    val size = value.size

                    val input7 = SentSharesItemProvider(value, 10)
                    // With a null key, each row is identified by its position in the list.
                    // Inserting into a group therefore shifts the identity of the rows after it.
                    item.items(
                        size,
                        null,
                        input7,
                        ComposableLambdaImpl(true, -632812321, UnifiedLayerSheetMapItemCon(value, selectedKey, onAction, flag, 1))
                    )
                }
            }
            else -> {
                val entries2 = groups.entries
                val iter2 = entries2.iterator()
                while (iter2.hasNext()) {
                    val entry2 = iter2.next()
                    val key2 = entry2.key
                    val value2 = entry2.value

                    item.item(
                        content = ComposableLambdaImpl(
                            true, -660312249, UnifiedLayerSheetLambda33(key2, 0)
                        )
                    )

                    val size2 = value2.size

                    val input72 = SentSharesItemProvider(value2, 6)
                    item.items(
                        size2,
                        null,
                        input72,
                        ComposableLambdaImpl(true, -632812321, UnifiedLayerSheetMapItemCon(value2, selectedKey, onAction, flag, 0))
                    )
                }
            }
        }
    }
}
