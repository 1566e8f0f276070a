/*
 * Renders one small piece of UI chosen by an integer fixed at construction: a string-resource
 * label, a Material icon or an FaIcon glyph. The composable invoke switches on classId, with
 * numbered cases 0 through 28 and an else fallback that shows placeholder title text. Calling it
 * requires a composition, because every branch reads stringResource or MaterialTheme. Case 20
 * emits nothing at all.
 */
package com.example.isomaps.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import com.isomaps.R

/**
 * classId is read only inside invoke, so a given instance renders the same branch on every
 * recomposition.
 */
internal class FaqScreenLambda0(private val classId: Int) {
    /**
     * The operator form lets an instance be called like a composable lambda; for example,
     * FaqScreenLambda0(1)() draws the search icon.
     */
    @Composable
    public operator fun invoke() {
        // There is no range check here, so an unknown id falls through to else instead of
        // throwing.
        when (classId) {
            0 -> {
                Text(
                    text = stringResource(R.string.help_faq_title),
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            1 -> {
                // A null contentDescription makes accessibility services treat this icon as
                // decorative.
                Icon(
                    imageVector = Icons.Filled.Search,
                    contentDescription = null,
                )
            }

            2 -> {
                // Kotlin's uppercase() uses invariant rules rather than the UI locale, so
                // locale-specific casing is not applied to the translated text.
                Text(
                    text = stringResource(R.string.profile_editProfile).uppercase(),
                    color = MaterialTheme.colorScheme.onSurface, // foreground
                    style = MaterialTheme.typography.titleLarge,
                )
            }

            3 -> {
                Text(
                    text = stringResource(R.string.profil_confirmDeleteAccount),
                )
            }

            4 -> {
                // Cases 4, 24 and 28 are identical back arrows, so editing one leaves the others
                // unchanged. The auto-mirrored vector flips in right-to-left layouts.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.btn_back),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }

            5 -> {
                Text(text = stringResource(R.string.profile_publicName))
            }

            6 -> {
                Text(text = stringResource(R.string.profile_bio))
            }

            7 -> {
                Text(text = stringResource(R.string.profile_bio_hint))
            }

            8 -> {
                Text(text = stringResource(R.string.paywall_policy))
            }

            9 -> {
                // Cases 9 and 11 share the solid style, an 18.dp size and the onSurfaceVariant
                // tint, and differ only in the glyph string.
                FaIcon(
                    unicode = "\uf132",
                    style = FaStyle.Solid,
                    size = 18.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            10 -> {
                Text(text = stringResource(R.string.paywall_terms))
            }

            11 -> {
                FaIcon(
                    unicode = "\uf15b",
                    style = FaStyle.Solid,
                    size = 18.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            12 -> {
                // The same string is also used in case 15, which draws it in the default color;
                // this case uses the error color.
                Text(
                    text = stringResource(R.string.profil_deleteAccount),
                    color = MaterialTheme.colorScheme.error,
                )
            }

            13 -> {
                // Case 27 uses the same glyph and tint at 16.dp instead of 18.dp.
                FaIcon(
                    unicode = "\uf1f8",
                    style = FaStyle.Solid,
                    size = 18.dp,
                    tint = MaterialTheme.colorScheme.error,
                )
            }

            14 -> {
                // At 22.dp this is the largest glyph in the class, and it is tinted with the error
                // color.
                FaIcon(
                    unicode = "\uf071",
                    style = FaStyle.Solid,
                    size = 22.dp,
                    tint = MaterialTheme.colorScheme.error,
                )
            }

            15 -> {
                Text(text = stringResource(R.string.profil_deleteAccount))
            }

            16 -> {
                Text(text = stringResource(R.string.sos_contacts_title))
            }

            17 -> {
                Text(text = stringResource(R.string.sos_contacts_name))
            }

            18 -> {
                Text(text = stringResource(R.string.sos_contacts_phone))
            }

            19 -> {
                Text(text = stringResource(R.string.sos_contacts_email))
            }

            20 -> {
                // Empty content slot: renders nothing.
            }

            21 -> {
                Text(text = stringResource(R.string.sos_contacts_dialCode))
            }

            22 -> {
                Text(text = stringResource(R.string.sos_contacts_dialCode_search))
            }

            23 -> {
                // At 14.dp this is the smallest glyph in the class.
                FaIcon(
                    unicode = "\uf002",
                    style = FaStyle.Solid,
                    size = 14.dp,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            24 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.btn_back),
                    tint = MaterialTheme.colorScheme.onSurface, // foreground
                )
            }

            25 -> {
                // A literal "+" character is passed rather than an escape sequence, so FaIcon
                // receives that exact string.
                FaIcon(
                    unicode = "+",
                    style = FaStyle.Solid,
                    size = 18.dp,
                    tint = MaterialTheme.colorScheme.onPrimaryContainer, // foreground
                )
            }

            26 -> {
                FaIcon(
                    unicode = "\uf304",
                    style = FaStyle.Solid,
                    size = 16.dp,
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }

            27 -> {
                FaIcon(
                    unicode = "\uf1f8",
                    style = FaStyle.Solid,
                    size = 16.dp,
                    tint = MaterialTheme.colorScheme.error,
                )
            }

            28 -> {
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.btn_back),
                    tint = MaterialTheme.colorScheme.onSurface,
                )
            }

            else -> {
                // This branch catches every id outside 0..28; for example, -1 or 29 both show this
                // placeholder text.
                Text(text = stringResource(R.string.flyover_film_title_placeholder))
            }
        }
    }
}
