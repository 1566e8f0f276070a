/*
 * Builds the trial comparison body with no state of its own: a title, two equal columns listing
 * string resources, five kept features with check icons and seven lost ones with lock icons, then
 * a full-width subscribe button that hands taps straight to onUpgrade. Each list's order is the
 * display order, so adding a feature means a new string resource and a new entry in the matching
 * list.
 */
package com.example.isomaps.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * Comparison card of the trial (body of TrialComparisonSheet, taken from the lowered
 * `LikersRowKt$$ExternalSyntheticLambda0` case 2): what is kept and what is lost without
 * Premium, side by side, then the subscribe button calling [onUpgrade] directly.
 */
@Composable
fun TrialComparisonContent(onUpgrade: () -> Unit) {
    // fillMaxWidth comes before the paddings, so the content is inset 24 dp on each side within
    // the full width, with 32 dp below the button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .padding(bottom = 32.dp),
    ) {
        Text(
            stringResource(R.string.comparison_title),
            modifier = Modifier.padding(bottom = 20.dp),
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
        )
        // Both columns are aligned to the top, so the longer "lose" list does not push the other.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Both columns have weight 1 with 12 dp between them, so each gets half the width
            // whatever its text length; long items wrap inside their half.
            Column(Modifier.weight(1f)) {
                Text(
                    stringResource(R.string.comparison_keep_title),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                listOf(
                    R.string.comparison_keep_1, R.string.comparison_keep_2, R.string.comparison_keep_3,
                    R.string.comparison_keep_4, R.string.comparison_keep_5,
                ).forEach { res ->
                    Row(Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        // With CenterVertically the 18 dp icon centres on the whole label, so a
                        // label wrapped over two lines has its icon between the lines rather than
                        // at the first line.
                        Icon(Icons.Filled.Check, null, Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary)
                        Text(stringResource(res), Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
            Column(Modifier.weight(1f)) {
                // The same colour for this title and every lock icon.
                val loseColor = Color(4293212469L)
                Text(
                    stringResource(R.string.comparison_lose_title),
                    modifier = Modifier.padding(bottom = 12.dp),
                    color = loseColor,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                )
                // Seven entries against five on the other side, so this column is normally the
                // taller one and sets the height of the Row.
                listOf(
                    R.string.comparison_lose_1, R.string.comparison_lose_2, R.string.comparison_lose_3,
                    R.string.comparison_lose_4, R.string.comparison_lose_5, R.string.comparison_lose_6,
                    R.string.comparison_lose_7,
                ).forEach { res ->
                    Row(Modifier.padding(bottom = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.Lock, null, Modifier.size(18.dp), tint = loseColor)
                        Text(stringResource(res), Modifier.padding(start = 8.dp), style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
        // Top padding is applied before fillMaxWidth to separate the button from the lists; the
        // button only calls onUpgrade, so closing the sheet is up to the caller.
        Button(
            onClick = onUpgrade,
            modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
        ) {
            Text(stringResource(R.string.comparison_subscribe))
        }
    }
}
