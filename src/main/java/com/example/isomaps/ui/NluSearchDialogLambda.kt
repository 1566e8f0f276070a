/*
 * Holds an integer id fixed at construction and emits small Compose fragments from it. Content, a
 * RowScope extension for button-style rows, matches the id to one label, or an icon plus a label,
 * and LoadingMore, a LazyItemScope extension, draws a centered spinner with a loading text.
 * Because the id never changes, each instance always takes the same branch, and no state is shared
 * between calls. Callers must invoke Content inside a Row-like scope and LoadingMore inside a lazy
 * list item.
 */
package com.example.isomaps.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/**
 * Shared composable contents used by the dialogs and lists; [classId]
 * selects which one is emitted.
 */
internal class NluSearchDialogLambda(
    private val classId: Int
) {
    // Button label contents; unknown ids fall back to the cancel label.
    @Composable
    fun RowScope.Content() {
        // Ids are neither contiguous nor ordered, and several share a string: 3, 11, 15 and 27 all
        // show btn_ok, and 4, 10, 12 and 20 show btn_cancel. Id 26 and any negative or larger id
        // reach the else branch.
        when (classId) {
0 -> {
Text(stringResource(R.string.search_more_details))
}
19 -> {
Text(stringResource(R.string.garmin_reconnect_cta))
}
2 -> {
Text(stringResource(R.string.private_note_cancel))
}
5 -> {
Text(stringResource(R.string.location_grantPermission))
}
16 -> {
Text(stringResource(R.string.recovery_resume))
}
9 -> {
Text(stringResource(R.string.force_update_button))
}
17 -> {
Text(stringResource(R.string.recovery_discard))
}
3 -> {
Text(stringResource(R.string.btn_ok))
}
11 -> {
Text(stringResource(R.string.btn_ok))
}
27 -> {
Text(stringResource(R.string.btn_ok))
}
15 -> {
Text(stringResource(R.string.btn_ok))
}
4 -> {
Text(stringResource(R.string.btn_cancel))
}
20 -> {
Text(stringResource(R.string.btn_cancel))
}
10 -> {
Text(stringResource(R.string.btn_cancel))
}
12 -> {
Text(stringResource(R.string.btn_cancel))
}
8 -> {
Text(stringResource(R.string.btn_back))
}
6 -> {
Text(stringResource(R.string.btn_back))
}
7 -> {
Text(stringResource(R.string.btn_retry))
}
24 -> {
Text(stringResource(R.string.search_help_try))
}
25 -> {
// Retry icon followed by the retry label
FaIcon(icon = "\uf021", size = 15.dp, tint = MaterialTheme.colorScheme.primary)
// The 8 dp gap keeps the icon and label apart, since RowScope lays them out side by side.
Spacer(Modifier.width(8.dp))
Text(stringResource(R.string.search_retry))
}
23 -> {
Text(stringResource(R.string.search_place_view_map))
}
13 -> {
Text(stringResource(R.string.profile_reminder_configure))
}
21 -> {
Text(stringResource(R.string.profile_reminder_never))
}
18 -> {
Text(stringResource(R.string.profile_reminder_later))
}
14 -> {
Text(stringResource(R.string.sos_share))
}
28 -> {
// A fixed red is used here, so this label does not follow the theme's error color the way id 22
// does.
Text(stringResource(R.string.btn_delete), color = Color(0xFFE53935))
}
22 -> {
// Same text as id 3, but tinted with the theme's error color.
Text(stringResource(R.string.btn_ok), color = MaterialTheme.colorScheme.error)
}
1 -> {
Text(stringResource(R.string.private_note_save))
}
else -> {
Text(stringResource(R.string.btn_cancel))
}
        }
    }

    // Centered progress row shown while more activities are loading.
    @Composable
    fun LazyItemScope.LoadingMore() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Indeterminate, since no progress value is passed.
            CircularProgressIndicator()
            Spacer(Modifier.width(12.dp))
            // The Row centers the spinner, the 12 dp gap and this text as one group.
            Text(stringResource(R.string.activities_loadingMore))
        }
    }
}
