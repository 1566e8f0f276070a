/*
 * Dispatches fifteen small screen callbacks plus a fallback from one two-argument invoke, keyed by
 * colId. Some branches only check argument types and return Unit or a notification id. The rest
 * treat p1 as the Composer and run composable content through composeWith, which casts that
 * content to a (Composer, Int) function and calls it directly.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.AppNotification
import com.example.isomaps.util.IntegrationUtils

// Plusieurs lambdas de l'écran carte regroupées dans une seule classe ; colId choisit
// celle qui s'exécute.
class MapScreenLambda3(val colId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Drops its first argument, so two instances built with the same colId behave identically.
     */
    constructor(unused: Int, colId: Int) : this(colId)

    override fun invoke(p1: Any?, p2: Any?): Any? = when (colId) {

        // Casts both arguments to Double and returns Unit, so a non-Double argument throws
        // ClassCastException; branches 7 and 8 follow the same pattern with their own types.
        0 -> { p1 as Double; p2 as Double; Unit }

        // Branches 1 to 3 pass p2 through unchanged as the change flags, unlike the later branches
        // that pass 1.
        1 -> composeWith(p1, p2) {
            Text("Graphe d'altitude pleine largeur", color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp)
        }

        2 -> composeWith(p1, p2) {
            Text("Zones FC", fontSize = 16.sp)
        }

        3 -> composeWith(p1, p2) {
            Text("Temps par zone, en direct", color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp)
        }

        // Le drapeau 1 force la recomposition de la fonction appelée.
        4 -> composeWith(p1, 1) {
            BarometerWidgetCard()
        }

        // Returns the notification id rather than Unit, and p1 must still be an Int or the cast
        // throws.
        5 -> { p1 as Int; val notification = p2 as AppNotification
            notification.id
        }

        6 -> composeWith(p1, 1) {
            LoadingPhase()
        }

        7 -> { p1 as Double; p2 as Double; Unit }

        8 -> { p1 as Boolean; p2 as String; Unit }

        9 -> composeWith(p1, 1) {
            OfflineNotice()
        }

        10 -> composeWith(p1, 1) {
            EmptyHint()
        }

        11 -> composeWith(p1, 1) {
            CalendarLegend()
        }

        12 -> composeWith(p1, 1) {
            DrawCoachOverlay()
        }

        13 -> composeWith(p1, 1) {
            ActionBarDivider()
        }

        14 -> composeWith(p1, 1) {
            ActionBarVDivider()
        }

        else -> composeWith(p1, p2) {
            // Any colId outside 0 to 14, negatives included, ends up here and draws the chevron
            // icon, vertically centred in a Row and with no content description.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Icon(IntegrationUtils.chevronRight,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }

    // Exécute un contenu composable avec le composer et les drapeaux reçus en paramètres.
    @Suppress("UNCHECKED_CAST")
    private fun composeWith(composer: Any?, changed: Any?, content: @Composable () -> Unit): Unit =
        (content as (Composer, Int) -> Unit)(composer as Composer, changed as Int)
}
