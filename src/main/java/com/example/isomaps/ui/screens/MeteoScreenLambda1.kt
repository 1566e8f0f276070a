/*
 * Maps an integer value to one fixed piece of composable UI, an icon or a text label, so that an
 * instance can be passed where a parameterless composable slot is expected and invoked later. Each
 * instance holds only its immutable value. Invoking it runs one when dispatch that emits exactly
 * one Icon, Text or FaIcon. Labels are read from string resources during composition, so they
 * follow the current locale, and colors taken from MaterialTheme follow the active theme.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.FaIcon
import com.isomaps.R

/**
 * Shared composable content slots (icons and labels) of the screens, chosen by [value].
 */
class MeteoScreenLambda1(val value: Int) {
    /**
     * Must be called inside a composition, because stringResource and MaterialTheme read
     * composition locals; each call emits the one element that value selects.
     */
    @Composable
    operator fun invoke() {
        // Branches match exact integers with no range check, so any value outside 0 to 28,
        // including negatives, reaches the else branch.
        when (value) {
            0 -> {
                // The fixed grey tint does not follow the theme, unlike the theme-tinted close
                // icon further down.
                Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(22.dp), tint = Color(0xFF888888))
            }
            1 -> {
                Text(stringResource(R.string.segments_title))
            }
            2 -> {
                // FaIcon takes a glyph string and a float font size instead of a vector image.
                FaIcon("\uf053", fontSize = 18f, tint = MaterialTheme.colorScheme.onSurface)
            }
            3 -> {
                // The resolved string is upper-cased with Kotlin's locale-invariant uppercase(),
                // so the result does not depend on the device locale.
                Text(stringResource(R.string.chat_new).uppercase(), style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            }
            4 -> {
                Text(stringResource(R.string.chat_searchFriends))
            }
            5 -> {
                Icon(Icons.Default.Search, contentDescription = null)
            }
            6 -> {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            7 -> {
                Text(stringResource(R.string.chat_groupName))
            }
            8 -> {
                Text(stringResource(R.string.chat_searchFriends))
            }
            9 -> {
                Icon(Icons.Default.Search, contentDescription = null)
            }
            10 -> {
                Icon(Icons.Default.Close, contentDescription = null)
            }
            11 -> {
                Icon(Icons.Default.Close, contentDescription = null, modifier = Modifier.size(16.dp))
            }
            12 -> {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
            13 -> {
                Text(stringResource(R.string.chat_createGroup))
            }
            14 -> {
                Icon(Icons.Filled.GroupAdd, contentDescription = null)
            }
            15 -> {
                Text(stringResource(R.string.chat_newDm))
            }
            16 -> {
                Text(stringResource(R.string.chat_newGroup))
            }
            17 -> {
                Text(stringResource(R.string.notifications_title))
            }
            18 -> {
                Icon(
                    Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = stringResource(R.string.btn_back),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            19 -> {
                // The white tint is fixed and does not change with the theme.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null, tint = Color.White)
            }
            20 -> {
                Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp))
            }
            21 -> {
                Text(stringResource(R.string.orienteering_name_placeholder))
            }
            22 -> {
                Text(stringResource(R.string.orienteering_punch_finish))
            }
            23 -> {
                Text(stringResource(R.string.orienteering_finish_confirm))
            }
            24 -> {
                Icon(Icons.Default.Close, contentDescription = null, tint = MaterialTheme.colorScheme.onSurface)
            }
            25 -> {
                Icon(
                    Icons.Default.MyLocation,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.primary
                )
            }
            26 -> {
                // This is a literal string rather than a resource, so it is the same in every
                // locale; it is drawn in bold white at 10sp.
                Text("SOS", color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold)
            }
            27 -> {
                FaIcon("\uf030", fontSize = 28f, tint = MaterialTheme.colorScheme.primary)
            }
            28 -> {
                Text(stringResource(R.string.orienteering_take_photo))
            }
            else -> {
                // Shown for every unmatched value; for example, both 29 and -1 show the abandon
                // confirmation label.
                Text(stringResource(R.string.orienteering_abandon_confirm))
            }
        }
    }
}
