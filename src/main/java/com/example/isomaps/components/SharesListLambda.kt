package com.example.isomaps.components

import androidx.compose.runtime.Composable
import com.example.isomaps.model.Share

/** Restarts the sent or received shares list with the captured arguments. */
class SharesListLambda(
    private val shares: List<Share>,
    private val onLink: (String) -> Unit,
    private val onShare: (Share) -> Unit,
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
      0 -> SentSharesList(shares, onLink, onShare)
      else -> ReceivedSharesList(shares, onLink, onShare)
    }
  }
}
