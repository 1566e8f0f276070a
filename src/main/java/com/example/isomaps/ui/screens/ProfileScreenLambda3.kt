/*
 * Maps an integer id to one small composable fragment (an icon, a text label or a top app bar), so
 * an instance can be passed wherever a () -> Unit composable slot is expected. The id is fixed at
 * construction and is the only state. Each invoke re-reads the id and emits the matching fragment,
 * with no memory of earlier calls. Labels come from string resources resolved against the current
 * configuration, and one case composes another instance of this class for its title.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.outlined.ContentCopy
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

/**
 * Each instance renders one fixed piece of UI chosen by classId. It is called as a composable.
 */
class ProfileScreenLambda3 (private val classId : Int) :
    @Composable () -> Unit {
    /**
     * The opt-in covers TopAppBar and TopAppBarDefaults in id 27, which Material3 marks
     * experimental; without it that branch does not compile.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override operator fun invoke() {
        // Local copy of the constructor value that the when below branches on; since the property
        // is a val, the copy always equals it.
        val classId = classId

        // Runs at once on every invoke, so it holds no state between recompositions.
        run {
            // Branches match exact values 0 to 28, so renumbering a branch changes what every
            // instance built with that number renders.
            when(classId){
                0 -> {
                    // Glyph icons here, and in ids 3 and 6, are drawn at 18dp with the muted
                    // onSurfaceVariant tint.
                    FaIcon(
                        "\uf029",
                        style = FaStyle.Solid,
                        size = 18.dp,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                1 -> {
                    // LocalContentColor.current makes this glyph take the content color of
                    // whatever container composes it, not a fixed theme color; id 4 emits the same
                    // glyph, size and tint.
                    FaIcon(
                        "\uf054",
                        style = FaStyle.Solid,
                        size = 18.dp,
                        tint = LocalContentColor.current,
                    )
                }
                2 -> {
                    // With no color or style given, Text falls back to the surrounding content
                    // color and the default text style.
                    Text(
                        text = stringResource(R.string.friend_contact_sync),
                    )
                }
                3 -> {
                    FaIcon(
                        "\uf234",
                        style = FaStyle.Solid,
                        size = 18.dp,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                4 -> {
                    FaIcon(
                        "\uf054",
                        style = FaStyle.Solid,
                        size = 18.dp,
                        tint = LocalContentColor.current,
                    )
                }
                5 -> {
                    Text(
                        text = stringResource(R.string.settings_myConnectedApp),
                    )
                }
                6 -> {
                    FaIcon(
                        "\uf0c1",
                        style = FaStyle.Solid,
                        size = 18.dp,
                        tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                7 -> {
                    // uppercase() without a locale uses invariant rules, so a resource value of
                    // "Referral" shows as "REFERRAL" whatever the device language.
                    Text(
                        text = stringResource(R.string.referral_title).uppercase(),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleLarge,
                    )
                }
                8 -> {
                    // A null contentDescription makes screen readers skip this icon; at 20dp it is
                    // larger than the 18dp glyph icons.
                    Icon(
                        imageVector = Icons.Outlined.Edit,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                    )
                }
                9 -> {
                    Text(
                        text = stringResource(R.string.referral_iban),
                    )
                }
                10 -> {
                    Text(
                        text = stringResource(R.string.referral_iban),
                    )
                }
                11 -> {
                    // Literal text rather than a string resource, so it stays the same in every
                    // language and ignores locale changes.
                    Text(
                        text = "FR76 1234 5678 ...",
                    )
                }
                12 -> {
                    Text(
                        text = stringResource(R.string.referral_holder),
                    )
                }
                13 -> {
                    // The description here comes from btn_back, while id 21 uses auth_back, so the
                    // two back arrows can read differently to screen readers.
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.btn_back),
                    )
                }
                14 -> {
                    // Accessibility services read the referral_copied string as this copy icon's
                    // description.
                    Icon(
                        imageVector = Icons.Outlined.ContentCopy,
                        contentDescription = stringResource(id = R.string.referral_copied),
                        modifier = Modifier.size(20.dp),
                    )
                }
                15 -> {
                    Text(
                        text = stringResource(R.string.referral_enter_code),
                    )
                }
                16 -> {
                    Text(
                        text = stringResource(R.string.auth_name),
                    )
                }
                17 -> {
                    Text(
                        text = stringResource(R.string.auth_email),
                    )
                }
                18 -> {
                    Text(
                        text = stringResource(R.string.auth_password),
                    )
                }
                19 -> {
                    Text(
                        text = stringResource(R.string.auth_confirmPassword),
                    )
                }
                20 -> {
                    Text(
                        text = stringResource(R.string.auth_back),
                    )
                }
                21 -> {
                    Icon(
                        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                        contentDescription = stringResource(R.string.auth_back),
                    )
                }
                22 -> {
                    Text(
                        text = stringResource(R.string.common_errors),
                    )
                }
                23 -> {
                    // Explicit onSurface color; id 27 reuses this branch as its bar title.
                    Text(
                        text = stringResource(R.string.save_activity_title),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                24 -> {
                    Text(
                        text = stringResource(R.string.private_note_footer),
                    )
                }
                25 -> {
                    Text(
                        text = stringResource(R.string.abandon_confirm_title),
                    )
                }
                26 -> {
                    Text(
                        text = stringResource(R.string.abandon_confirm_message),
                    )
                }
                27 -> {
                    // The title slot builds a fresh instance with id 23 and invokes it at once, so
                    // the bar title is the save_activity_title text; the titleContentColor below
                    // matches the onSurface color id 23 already sets.
                    TopAppBar(
                        title = { ProfileScreenLambda3(23).invoke() },
                        colors = TopAppBarDefaults.topAppBarColors(
                            containerColor = MaterialTheme.colorScheme.surface,
                            titleContentColor = MaterialTheme.colorScheme.onSurface,
                            navigationIconContentColor = MaterialTheme.colorScheme.onSurface,
                        ),
                    )
                }
                28 -> {
                    Text(
                        text = stringResource(R.string.save_activity_name_label),
                    )
                }
                else -> {
                    // Every id without its own branch ends up here, including negatives and
                    // anything above 28, so an out-of-range id shows the activity type label
                    // rather than throwing.
                    Text(
                        text = stringResource(R.string.save_activity_type_label),
                    )
                }
            }
        }
    }
}
