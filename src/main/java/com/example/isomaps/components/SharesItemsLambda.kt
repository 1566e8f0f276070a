/*
 * Feeds the list of shares into a lazy list, with one item per share. The selector only decides
 * which numeric arguments go to the key, content type and row builders, so both branches have the
 * same shape. Row content is built by MyFoldersItemProvider with the captured link and share
 * callbacks.
 */
package com.example.isomaps.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.datastore.core.`SimpleActor$1`
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import com.example.isomaps.model.Share
import com.example.isomaps.ui.screens.MyFoldersItemProvider

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class SharesItemsLambda(
    private val shared: List<Share>,
    private val function: (String) -> Unit,
    private val function1: (Share) -> Unit,
    private val classId: Int,
) : Function1<LazyListScope, Unit> {
  override fun invoke(scope: LazyListScope) {
    when (classId) {
      // For a list of three shares, the scope gets count 3 and asks the key and content type
      // functions for indexes 0 to 2. Selector 0 passes 2 to the row builder, and any other
      // selector passes 1.
      0 ->
          scope.items(
              count = this.shared.size,
              key =
                  `SimpleActor$1`(15, `TransactorKt$$ExternalSyntheticLambda0`(14), shared)
                      as (Int) -> Any,
              contentType = SentSharesItemProvider(shared, 0) as (Int) -> Any?,
              itemContent =
                  composableLambdaInstance(
                      -632812321,
                      true,
                      MyFoldersItemProvider(shared, function, function1, 2),
                  ) as @Composable LazyItemScope.(Int) -> Unit,
          )
      else ->
          scope.items(
              count = this.shared.size,
              key =
                  `SimpleActor$1`(14, `TransactorKt$$ExternalSyntheticLambda0`(13), shared)
                      as (Int) -> Any,
              contentType = SentSharesItemProvider(shared, 5) as (Int) -> Any?,
              itemContent =
                  composableLambdaInstance(
                      -632812321,
                      true,
                      MyFoldersItemProvider(shared, function, function1, 1),
                  ) as @Composable LazyItemScope.(Int) -> Unit,
          )
    }
  }
}
