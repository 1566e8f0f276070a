/*
 * Wraps a share into a no-argument click handler. `classId` decides whether `onCopyLink` receives
 * the whole share or only a folder's id.
 */
package com.example.isomaps.components

import com.example.isomaps.model.Share

class SharesSheetShareAction(
    private val onCopyLink: (Any?) -> Unit,
    private val share: Share,
    private val classId: Int,
) : () -> Unit {
    /**
     * This constructor fixes `classId` at 3, so it always takes the folder-only branch.
     */
    constructor(share: Share, onCopyLink: (Any?) -> Unit) : this(onCopyLink, share, 3)

    override fun invoke() {
        // Ids 0–2 pass the full share. Any other id calls `onCopyLink` with `shareable_id` only
        // when `shareable_type` is "folder", and otherwise does nothing.
        when (classId) {
            0 -> onCopyLink(share)
            1 -> onCopyLink(share)
            2 -> onCopyLink(share)
            else -> if (share.shareable_type == "folder") onCopyLink(share.shareable_id)
        }
    }
}
