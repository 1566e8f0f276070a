package com.example.isomaps.components

import com.example.isomaps.model.Share
import com.example.isomaps.viewmodel.SharesViewModel

@Suppress("UNCHECKED_CAST", "USELESS_CAST")
class SharesAcceptLambda(
    val model: SharesViewModel,
    private val classId: Int,
) : Function1<Share, Unit> {
  /**
   * classId 1 passes 0 as the last argument, while 0 and every other id pass 1. The work runs in
   * viewModelScope, so it is cancelled when the view model is cleared.
   */
  override fun invoke(share: Share) {
    // The last argument of the coroutine body selects which share action it runs.
    when (classId) {
      0 ->
          model.acceptShare(share.id)
      1 ->
          // Selector 0 of the merged coroutine body is the revoke.
          model.revokeShare(share.id)
      else ->
          model.acceptShare(share.id)
    }
  }
}
