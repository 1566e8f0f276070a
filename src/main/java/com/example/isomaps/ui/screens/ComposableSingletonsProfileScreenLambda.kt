/*
 * Renders one of a fixed set of profile-screen pieces: a title, row labels, Material icons and
 * FaIcon glyphs, each chosen by an integer id. An instance keeps that id and draws exactly one
 * Text, FaIcon or Icon each time it is invoked inside composition. Strings come from resources
 * through stringResource, and colours are read from MaterialTheme or LocalContentColor at
 * composition time, so both follow the current configuration and theme. Instances share no state,
 * so any number can be created and passed around independently.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import com.isomaps.R

import androidx.compose.material.icons.filled.Close

import java.util.Locale

// Shared composable content slots of the profile screen, picked by classId
class ComposableSingletonsProfileScreenLambda(
    private val classId: Int,
) : @Composable () -> Unit {
    /**
     * Overriding the function type's invoke lets an instance be passed directly wherever a
     * composable content lambda is expected. It must run inside composition because it reads
     * composition locals and resources.
     */
    @Composable
    override fun invoke() {
        // classId is fixed at construction, so each instance always renders the same branch. Ids 0
        // to 28 each have an explicit branch, though some branches draw identical content.
        when (classId) {
            // Uppercasing with Locale.ROOT makes the title independent of the device language's
            // casing rules, for example the Turkish dotted and dotless i.
            0 -> Text(
                text = stringResource(R.string.user_profil).uppercase(Locale.ROOT),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge
            )
            // LocalContentColor.current takes the colour supplied by the enclosing component, so
            // the tint follows its container rather than a fixed theme role. Branches 9, 11 and 27
            // repeat this exact icon, and editing one leaves the others unchanged.
            1 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = LocalContentColor.current
            )
            2 -> Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = stringResource(R.string.btn_back),
                tint = MaterialTheme.colorScheme.onSurface
            )
            // With no style or colour passed, this Text inherits the surrounding text style and
            // content colour, unlike the styled title in branch 0.
            3 -> Text(text = stringResource(R.string.profile_mySensors))
            4 -> FaIcon(
                name = "\uf294",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            5 -> Text(text = stringResource(R.string.profile_trackingScreens))
            6 -> FaIcon(
                name = "\uf108",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            7 -> Text(text = stringResource(R.string.referral_title))
            8 -> FaIcon(
                name = "\uf06b",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            9 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = LocalContentColor.current
            )
            10 -> Text(text = stringResource(R.string.support_title))
            11 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = LocalContentColor.current
            )
            12 -> FaIcon(
                name = "\uf1cd",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.primary
            )
            // Unlike branch 1, this passes no tint, so FaIcon's own default applies, and it is
            // drawn at 14 dp instead of 18 dp. Branch 17 is identical.
            13 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 14.dp
            )
            14 -> FaIcon(
                name = "\uf013",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurface
            )
            15 -> Text(text = stringResource(R.string.help_faq))
            16 -> FaIcon(
                name = "\uf059",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.primary
            )
            17 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 14.dp
            )
            18 -> Text(text = stringResource(R.string.settings_sendLogsTitle))
            19 -> FaIcon(
                name = "\uf064",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.primary
            )
            // The logout label and its icon in branch 21 both use the theme's error colour, so
            // they stay visually paired when the theme changes.
            20 -> Text(
                text = stringResource(R.string.btn_logout),
                color = MaterialTheme.colorScheme.error
            )
            21 -> FaIcon(
                name = "\uf2f5",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.error
            )
            22 -> Text(text = stringResource(R.string.friend_qr_myCode))
            // Tinting with the surface colour means the icon only shows up when it is drawn over a
            // background that differs from the surface.
            23 -> Icon(
                imageVector = Icons.Filled.Close,
                contentDescription = stringResource(R.string.btn_close),
                tint = MaterialTheme.colorScheme.surface
            )
            24 -> FaIcon(
                name = "\uf078",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            25 -> Text(text = stringResource(R.string.friend_friendsList))
            26 -> FaIcon(
                name = "\uf500",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            27 -> FaIcon(
                name = "\uf054",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = LocalContentColor.current
            )
            // Any id outside 0 to 28, such as -1 or 29, falls to the else branch below. That
            // branch draws the same glyph, size and tint as branch 26, so a wrong id renders
            // silently instead of failing.
            28 -> Text(text = stringResource(R.string.profile_my_groups))
            else -> FaIcon(
                name = "\uf500",
                style = FaStyle.Solid,
                size = 18.dp,
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }
}
