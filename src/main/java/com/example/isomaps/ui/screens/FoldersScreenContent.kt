/*
 * Renders one of a fixed set of small Compose slot contents for the folders screen and its
 * dialogs: titles, menu labels, dialog texts and icons. A caller creates an instance with an
 * integer id and then invokes it during composition. The id selects exactly one branch of the
 * when, so an instance always emits the same element. Text comes from Android string resources, so
 * it follows the device locale.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.ui.theme.IsomapsGreen
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/** Shared slot contents (titles, labels, icons), selected by [classId]. */
class FoldersScreenContent(private val classId: Int) {
    /**
     * Must be called from a composable scope because it reads string resources and the Material
     * theme; the invoke operator lets an instance be called like a composable lambda.
     */
    @Composable
    operator fun invoke() {
        // Ids 0 through 28 each map to one element; any other value, including a negative one,
        // falls to the else branch and shows the delete-folder message, the same as id 13.
        when (classId) {
            0 -> Text(stringResource(R.string.folders_title))
            1 -> Text(stringResource(R.string.flyover_film_day_move_up))
            2 -> Text(stringResource(R.string.flyover_film_day_move_down))
            3 -> Text(stringResource(R.string.flyover_film_day_remove), color = FlyoverRed)
            4 -> Text(stringResource(R.string.flyover_video_caption_placeholder))
            // Back icons carry a content description so screen readers announce them, while
            // decorative icons such as 6 pass null.
            5 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.auth_back))
            6 -> Icon(Icons.Filled.Folder, null, tint = MaterialTheme.colorScheme.primary)
            // The color is read from the theme at composition, so this glyph follows the active
            // color scheme.
            7 -> FaIcon(
                icon = "\uf883",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                sizeSp = 17f
            )
            8 -> Text(stringResource(R.string.traces_sort_dateDesc))
            9 -> Text(stringResource(R.string.traces_sort_nameAsc))
            // Unlike id 7, this glyph uses a fixed color rather than a theme color.
            10 -> FaIcon(
                icon = "\uf65e",
                color = IsomapsGreen,
                sizeSp = 18f
            )
            11 -> Icon(Icons.Filled.Share, null)
            12 -> Text(stringResource(R.string.folders_deleteTitle))
            13 -> Text(stringResource(R.string.folders_deleteMessage))
            14 -> Text(stringResource(R.string.traces_deleteConfirmTitle))
            15 -> Text(stringResource(R.string.traces_deleteConfirmMessage))
            16 -> Text(stringResource(R.string.folders_createTitle))
            17 -> Text(stringResource(R.string.folders_nameLabel))
            // Several ids repeat earlier content: 18 matches 5, 19 and 27 match 16, 20 and 26
            // match 17, and 28 matches 12. Editing one of these branches leaves its twin
            // unchanged.
            18 -> Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.auth_back))
            19 -> Text(stringResource(R.string.folders_createTitle))
            20 -> Text(stringResource(R.string.folders_nameLabel))
            21 -> Icon(Icons.Filled.Add, stringResource(R.string.folders_create))
            22 -> Text(stringResource(R.string.folders_myFolders))
            // Icons 23 and 25 are fixed at 18 dp and take no tint argument, while id 6 keeps the
            // default size and is tinted with the primary color.
            23 -> Icon(Icons.Filled.Folder, null, Modifier.size(18.dp))
            24 -> Text(stringResource(R.string.folders_public))
            25 -> Icon(Icons.Filled.Public, null, Modifier.size(18.dp))
            26 -> Text(stringResource(R.string.folders_nameLabel))
            27 -> Text(stringResource(R.string.folders_createTitle))
            28 -> Text(stringResource(R.string.folders_deleteTitle))
            else -> Text(stringResource(R.string.folders_deleteMessage))
        }
    }
}
