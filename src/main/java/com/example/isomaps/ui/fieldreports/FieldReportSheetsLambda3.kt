/*
 * Renders one bold 13.5sp vote-count label inside a row, taking confirmations or denials from the
 * community by variant; a null community shows 0. The text comes from RefugeCommunitySectionLabel,
 * which appends the count to the localized caption.
 */
package com.example.isomaps.ui.fieldreports

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.isomaps.model.RefugePointCommunity
import com.isomaps.R

class FieldReportSheetsLambda3(
    private val community: RefugePointCommunity?,
    private val variant: Int
) {
    /**
     * Declared as a RowScope extension, so it can only be called from inside a Row's content.
     */
    @Composable
    fun RowScope.Content() {
        // Variants 0 and 1 label the "still there" votes, the others the "gone" votes
        when (variant) {
            // For example, variant 1 with 3 confirmations shows the still caption followed by " ·
            // 3".
            0, 1 -> Text(
                RefugeCommunitySectionLabel(
                    community?.confirmations ?: 0,
                    stringResource(R.string.field_report_vote_still)
                ),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold
            )
            else -> Text(
                RefugeCommunitySectionLabel(
                    community?.denials ?: 0,
                    stringResource(R.string.field_report_vote_gone)
                ),
                fontSize = 13.5.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/** A vote button's label: its caption, then how many voted so ("Still there · 3"). */
internal fun RefugeCommunitySectionLabel(count: Int, caption: String): String = "$caption · $count"
