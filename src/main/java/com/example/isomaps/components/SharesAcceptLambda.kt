package com.example.isomaps.components

import androidx.lifecycle.viewModelScope
import com.example.isomaps.model.Share
import com.example.isomaps.viewmodel.SharesViewModel
import com.example.isomaps.viewmodel.`SharesViewModel$acceptShare$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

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
          model.viewModelScope.launch(
              block =
                  `SharesViewModel$acceptShare$1`(model, share.id, null, 1)
                      as suspend CoroutineScope.() -> Unit
          )
      1 ->
          model.viewModelScope.launch(
              block =
                  `SharesViewModel$acceptShare$1`(model, share.id, null, 0)
                      as suspend CoroutineScope.() -> Unit
          )
      else ->
          model.viewModelScope.launch(
              block =
                  `SharesViewModel$acceptShare$1`(model, share.id, null, 1)
                      as suspend CoroutineScope.() -> Unit
          )
    }
  }
}
