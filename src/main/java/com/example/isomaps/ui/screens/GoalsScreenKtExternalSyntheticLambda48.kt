/*
 * Draws one of several small Compose text pieces, all showing the same string, with the variant
 * picked by classId. The object is called as a three-argument function taking a scope, a Composer
 * and change flags. invoke passes these on to the stored composable lambda, which ignores the
 * scope and calls Content. Both fields are fixed at construction, so each instance always draws
 * the same variant.
 */
package com.example.isomaps.ui.screens

import androidx.compose.material.icons.filled.PersonRemove

import androidx.compose.material.icons.Icons

import com.example.isomaps.ui.theme.IsomapsDark

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.isomaps.R

import java.util.Locale


// Dieses Code-Snippet definiert eine Hilfsklasse, die als Lambda-Funktion für 
// verschiedene UI-Komponenten (wie LazyColumn-Items oder Row-Inhalte) fungiert
// Sie nimmt einen Index `classId` entgegen, um festzulegen, welche Komponente gerendert wird,
// und übergibt einen String (z.B. Titel oder Status) an die jeweilige Jetpack-Compose-Funktion
class GoalsScreenKtExternalSyntheticLambda48(private val text: String, private val classId: Int) : Function3<Any?, Composer, Int, Unit> {

    // Eine Composable-Lambda mit einem Parameter wird zu (Parameter, Composer, Int) -> Unit kompiliert
    private val content: @Composable (Any?) -> Unit = { _ -> Content() }

    /**
     * The scope argument is forwarded but never read, so any receiver the caller supplies works.
     */
    override fun invoke(scope: Any?, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        (content as Function3<Any?, Composer, Int, Unit>).invoke(scope, composer, changed)
    }

    @Composable
    private fun Content() {
        // classId values 0 to 6 each choose a variant, and any other value, negatives included,
        // falls through to the plain 14 sp text in else.
        when (classId) {
            // Locale.ROOT keeps the uppercasing independent of the device locale, so "weekly"
            // becomes "WEEKLY".
            0 -> Text(
                text = text.uppercase(Locale.ROOT),
                modifier = Modifier.padding(top = 12.dp, bottom = 2.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
            1 -> Text(
                text = text,
                color = Color.White,
                fontWeight = FontWeight.Bold
            )
            // Cases 2 and 3 render identically.
            2, 3 -> {
                var label = text
                // The length check keeps label[0] from throwing, so an empty text is shown
                // unchanged.
                if (label.length > 0) {
                    // Only the first character is uppercased: "daily goals" becomes "Daily goals",
                    // and the rest is never lowered.
                    label = label[0].toString().uppercase(Locale.ROOT) + label.substring(1)
                }
                Text(
                    text = label,
                    modifier = Modifier.padding(start = 16.dp, top = 14.dp, bottom = 2.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            4 -> Text(
                text = text,
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            // Icon, spacer and text are emitted without a container of their own, so the caller's
            // layout decides how they are arranged.
            5 -> {
                Icon(Icons.Filled.PersonRemove, null, Modifier.size(18.dp))
                Spacer(Modifier.width(8.dp))
                // The text is passed as the format argument of the confirmation string resource.
                Text(stringResource(R.string.friends_removeFriendConfirm, text))
            }
            // The fixed IsomapsDark colour does not follow the theme's colour scheme, unlike the
            // other variants.
            6 -> Text(
                text = text,
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                color = IsomapsDark,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            else -> Text(
                text = text,
                fontSize = 14.sp
            )
        }
    }
}
