/*
 * Shows one fixed button label, chosen by an integer kind and read from string resources. The
 * class implements a composable function of RowScope, so an instance can stand in for a row
 * content lambda. Each call reads kind again and emits only the matching label.
 */
package com.example.isomaps.ui.activities

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.example.isomaps.widget.activity.activityWidgetConfigConfirmLabel
import com.isomaps.R

/**
 * kind is set once in the constructor. Values 0 to 13 pick a built-in label, and any other value
 * falls through to the shared confirm label.
 */
class CommentsSectionComposableLambda5(val kind: Int) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope: RowScope) {
        when (kind) {
            0 -> {
                Text(stringResource(R.string.btn_delete))
            }
            1 -> {
                Text(stringResource(R.string.btn_close))
            }
            2 -> {
                Text(stringResource(R.string.activities_filter_apply), fontWeight = FontWeight.Bold)
            }
            3 -> {
                Text(stringResource(R.string.comments_reply), style = MaterialTheme.typography.labelSmall)
            }
            4 -> {
                Text(stringResource(R.string.btn_cancel))
            }
            5 -> {
                Text(stringResource(R.string.comments_report))
            }
            6 -> {
                Text(stringResource(R.string.btn_cancel))
            }
            7 -> {
                Text(stringResource(R.string.field_report_retry))
            }
            8 -> {
                // Kinds 8 and 9 both add a fixed character and a space before the back label, so
                // that prefix is not part of the translated string.
                Text("\u2039 " + stringResource(R.string.back))
            }
            9 -> {
                Text("\u2039 " + stringResource(R.string.back))
            }
            10 -> {
                Text(stringResource(R.string.field_report_photo_library), fontSize = 12.sp)
            }
            11 -> {
                // Kinds 11 and 12 stack a bold title over a smaller subtitle, centred
                // horizontally, inside the one slot.
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.field_report_vote_still), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.field_report_vote_still_sub), fontSize = 9.5.sp)
                }
            }
            12 -> {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.field_report_vote_gone), fontSize = 13.5.sp, fontWeight = FontWeight.Bold)
                    Text(stringResource(R.string.field_report_vote_gone_sub), fontSize = 9.5.sp)
                }
            }
            13 -> {
                // Takes its colour from the current MaterialTheme error colour instead of a fixed
                // value.
                Text(
                    stringResource(R.string.field_report_close_author),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = 13.sp
                )
            }
            else -> {
                // Only this branch uses the RowScope argument, passing it on to the shared label
                // composable.
                activityWidgetConfigConfirmLabel(scope)
            }
        }
    }
}
