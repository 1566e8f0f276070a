package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Share

/** Restarts the sent or received shares list with the captured arguments. */
class SharesListLambda(
    private val paddingValues: List<Share>,
    private val function1: (String) -> Unit,
    private val function: (Share) -> Unit,
    changed: Int,
    private val classId: Int,
) : @Composable () -> Unit {
  /**
   * The incoming changed bits are not used, and the constructor's changed is not stored. Id 0
   * restarts the sent list, and any other id restarts the received list.
   */
  @Composable
  override fun invoke() {
    when (classId) {
      0 -> SentSharesList(paddingValues, function1, function)
      else -> ReceivedSharesList(paddingValues, function1, function)
    }
  }
}
