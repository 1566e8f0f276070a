/*
 * Maps a fixed integer id to one small composable fragment (a label, an icon or nothing) and runs
 * it inside the caller's composition. Each instance acts as a two-argument function. invoke
 * unpacks the composer and change flags, asks content() for the lambda matching classId, and calls
 * that lambda with them. No state is held besides classId, so instances with the same id draw the
 * same content. Ids outside 0 to 28 fall through to a copy icon.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.isomaps.R

import java.util.Locale

/**
 * classId is read on every invocation to choose the branch in content(). It is fixed at
 * construction, so one instance always draws the same fragment.
 */
class ComposableSingletonsSensorsScreenLambda0(val classId: Int) :
    Function2<Any?, Any?, Any> {
    /**
     * The first argument must be a Composer and the second a non-null Int; otherwise the casts
     * throw before any content is drawn.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as Composer
        val changed = p2 as Int
        // A compiled @Composable () -> Unit takes the composer and the change flags,
        // and skips its content when nothing changed.
        @Suppress("UNCHECKED_CAST")
        (content() as (Composer, Int) -> Unit).invoke(composer, changed)
        // Unit is returned only because this Function2 declares Any as its result type; everything
        // drawn goes through the composer, not the return value.
        return Unit
    }

    /**
     * Builds a fresh lambda on each call, and only classId decides which one; the when itself
     * draws nothing until the lambda is invoked.
     */
    private fun content(): @Composable () -> Unit =
        when (classId) {
            // Id 0 is the only label here drawn in bold.
            0 -> {
                {
                    Text(
                        text = stringResource(R.string.profile_mySensors),
                        fontWeight = FontWeight.Bold
                    )
                }
            }

            // Ids 1 and 5 show the same string resource.
            1 -> {
                {
                    Text(text = stringResource(R.string.session_type_row_label))
                }
            }

            2 -> {
                {
                    Text(text = stringResource(R.string.private_note_title))
                }
            }

            3 -> {
                {
                    Text(text = stringResource(R.string.private_note_placeholder))
                }
            }

            // The glyph is passed to FaIcon as a code point. The tint follows the theme's
            // onSurface color, so it changes with the color scheme.
            4 -> {
                {
                    FaIcon(
                        "\uf053",
                        size = 18.dp,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
            }

            5 -> {
                {
                    Text(text = stringResource(R.string.session_type_row_label))
                }
            }

            // Ids 6 and 14 emit nothing, leaving an empty slot wherever they are used.
            6 -> {
                {
                }
            }

            // This text is a fixed literal, while the other labels come from string resources, so
            // it reads the same under every app locale.
            7 -> {
                {
                    Text(text = "Renommer le capteur")
                }
            }

            8 -> {
                {
                    // With a null content description, accessibility services get no label for
                    // this arrow; id 12 draws the same icon with the back-button description.
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        null
                    )
                }
            }

            // Tinted with the theme's error color; id 21 draws the same glyph larger and in the
            // solid family.
            9 -> {
                {
                    FaIcon(
                        "\uf1f8",
                        size = 14.dp,
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }

            10 -> {
                {
                    val uppercase = stringResource(R.string.user_settings).uppercase(Locale.ROOT)
                    Text(
                        text = uppercase,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
            }

            11 -> {
                {
                    Text(text = stringResource(R.string.settings_clearAllCache))
                }
            }

            12 -> {
                {
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack,
                        stringResource(R.string.btn_back)
                    )
                }
            }

            13 -> {
                {
                    Text(text = stringResource(R.string.settings_clearAllCacheMessage))
                }
            }

            14 -> {
                {
                }
            }

            15 -> {
                {
                    Text(text = stringResource(R.string.settings_language))
                }
            }

            // Ids 16 to 20 render the identical solid glyph at 14 dp with the default tint. Each
            // id has its own branch, so changing one leaves the others as they are.
            16 -> {
                {
                    FaIcon(
                        "\uf054",
                        family = FaStyle.Solid,
                        size = 14.dp
                    )
                }
            }

            17 -> {
                {
                    FaIcon(
                        "\uf054",
                        family = FaStyle.Solid,
                        size = 14.dp
                    )
                }
            }

            18 -> {
                {
                    FaIcon(
                        "\uf054",
                        family = FaStyle.Solid,
                        size = 14.dp
                    )
                }
            }

            19 -> {
                {
                    FaIcon(
                        "\uf054",
                        family = FaStyle.Solid,
                        size = 14.dp
                    )
                }
            }

            20 -> {
                {
                    FaIcon(
                        "\uf054",
                        family = FaStyle.Solid,
                        size = 14.dp
                    )
                }
            }

            21 -> {
                {
                    FaIcon(
                        "\uf1f8",
                        family = FaStyle.Solid,
                        size = 20.dp,
                        tint = MaterialTheme.colorScheme.error
                    )
                }
            }

            22 -> {
                {
                    Text(text = stringResource(R.string.settings_sendLogs))
                }
            }

            23 -> {
                {
                    Text(text = stringResource(R.string.settings_confirmSendLogs))
                }
            }

            24 -> {
                {
                    Text(text = stringResource(R.string.settings_deleteZoneTitle))
                }
            }

            25 -> {
                {
                    Text(text = stringResource(R.string.settings_deleteZoneMessage))
                }
            }

            // Ids 26 and 28 draw the same drawable at 28 dp, with no content description.
            26 -> {
                {
                    Icon(
                        painterResource(R.drawable.ic_instagram),
                        null,
                        Modifier.size(28.dp)
                    )
                }
            }

            27 -> {
                {
                    // Share icon with a null content description, so it carries no accessibility
                    // label.
                    Icon(
                        Icons.Filled.Share,
                        null
                    )
                }
            }

            28 -> {
                {
                    Icon(
                        painterResource(R.drawable.ic_instagram),
                        null,
                        Modifier.size(28.dp)
                    )
                }
            }

            else -> {
                {
                    // Reached for every id outside 0 to 28, including negative ones.
                    Icon(
                        Icons.Filled.ContentCopy,
                        null
                    )
                }
            }
        }
}
