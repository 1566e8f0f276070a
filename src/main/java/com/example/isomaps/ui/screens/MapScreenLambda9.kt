/*
 * Dispatches one two-argument callback over many small UI bodies that all read or write a single
 * shared MutableState, choosing the body by the classId fixed at construction. Most branches treat
 * the two arguments as a Compose composer and change-flag integer and forward them through
 * compose. In those branches the state value decides what renders, and button or text-field
 * callbacks write it back, which triggers recomposition. Two branches instead take two doubles and
 * draw a cursor on the MapLibreMap held in the state, and one takes a map and a string from an
 * overlay tap. Each classId must be paired with arguments and a state value of the matching type,
 * since every branch casts unchecked.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Terrain
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.util.AppLog
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.util.drawGpxCursor
import com.isomaps.R
import org.maplibre.android.maps.MapLibreMap

// Lambda bodies sharing one captured state, picked by classId: composable contents, map cursor callbacks and an overlay tap handler
internal class MapScreenLambda9(private val classId: Int, private val state: MutableState<Any?>) : Function2<Any?, Any?, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Any classId not listed, negative or above 28, falls to the else branch. If the arguments
        // do not have the types the chosen branch expects, its cast throws a ClassCastException.
        when (classId) {
            0 -> compose(p1, p2) { TextButton(onClick = { state.value = "terrain_menu" }) { Text("Terrain", fontSize = 10.sp) } }
            1 -> compose(p1, p2) { TextButton(onClick = { state.value = "progression_settings" }) { Text("-", fontSize = 10.sp) } }
            // Shows the check icon only while the state equals "date"; null or any other string
            // renders nothing, so branches 2 and 3 can each mark one choice from the same state.
            2 -> compose(p1, p2) { if ((state.value as String?) == "date") Icon(Icons.Default.Check, null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary) }
            3 -> compose(p1, p2) { if ((state.value as String?) == "name") Icon(Icons.Default.Check, null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary) }
            // The state must hold a non-null String here, because a null value makes the cast
            // throw. Each keystroke replaces the whole value, and the field redraws from it on the
            // next composition.
            4 -> compose(p1, p2) { OutlinedTextField(value = (state.value as String), onValueChange = { state.value = it }, label = { Text("Nom du profil") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            5 -> compose(p1, p2) { TextButton(onClick = { state.value = "profile" }) { Text("Réessayer") } }
            6 -> compose(p1, p2) { OutlinedTextField(value = (state.value as String), onValueChange = { state.value = it }, label = { Text("Âge actuel (ans)") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            7 -> compose(p1, p2) { OutlinedTextField(value = (state.value as String), onValueChange = { state.value = it }, label = { Text("Poids (kg)") }, singleLine = true, modifier = Modifier.fillMaxWidth()) }
            8 -> compose(p1, p2) { TextButton(onClick = { state.value = "goals" }) { Text("Retour", fontSize = 11.sp) } }
            9 -> compose(p1, p2) { TextButton(onClick = { state.value = "shoes" }) { Text("\uD83D\uDC5F", fontSize = 18.sp) } }
            10 -> compose(p1, p2) { TextButton(onClick = { state.value = "shoes_wear" }) { Text("⚙️ Modifier l'usure") } }
            // Renders "800" only when the state equals exactly "shoes", otherwise a dash.
            11 -> compose(p1, p2) { Text(if ((state.value as String?) == "shoes") "800" else "-") }
            12 -> compose(p1, p2) { TextButton(onClick = { state.value = "models" }) { Text("Modèles", fontSize = 11.sp) } }
            13 -> compose(p1, p2) { TextButton(onClick = { state.value = "shoe_wear_hours" }) { Text("Modifier", fontSize = 12.sp) } }
            14 -> compose(p1, p2) { TextButton(onClick = { state.value = "shoe_retire" }) { Text("Retirer de l'usage") } }
            // A null state is interpolated as the text null, giving a suffix of " (null)".
            15 -> compose(p1, p2) { Text(stringResource(R.string.goals_enter_value) + " (${(state.value as String?)})") }
            16 -> compose(p1, p2) { TextButton(onClick = { state.value = "shoe_models" }) { Text("Retour", fontSize = 13.sp) } }
            17 -> compose(p1, p2) { TextButton(onClick = { state.value = "profile" }) { Text("↩\uFE0F Rouvrir Mes Profils", fontSize = 13.sp) } }
            // Resets the state to null rather than to a screen key, which the branches reading it
            // as String? accept.
            18 -> compose(p1, p2) { TextButton(onClick = { state.value = null }) { Text("✅ Continuer", fontSize = 13.sp) } }
            // The state must be a Number and is truncated with toInt, so 24.7 picks the 24 case.
            // Values 24 and 8 share a glyph and differ only in style, solid versus regular. Only 8
            // gets the muted onSurfaceVariant tint. Any value other than 24, 32 and 8 gets the
            // fallback glyph with the primary tint.
            19 -> compose(p1, p2) { val (glyph, style) = when ((state.value as Number).toInt()) { 24 -> "\uf124" to FaStyle.Solid; 32 -> "\uf14e" to FaStyle.Solid; 8 -> "\uf124" to FaStyle.Regular; else -> "\ue63a" to FaStyle.Solid }; FaIcon(glyph, Modifier, style, size = 18.dp, tint = if ((state.value as Number).toInt() == 8) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.primary) }
            // The state must be a Boolean; true tints the icon primary and false tints it muted.
            20 -> compose(p1, p2) { Icon(Icons.Default.Terrain, contentDescription = "Altimètre", tint = if (state.value as Boolean) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant) }
            // True shows 2D in the primary color and false shows 3D muted; both read the same
            // Boolean, so text and color always agree.
            21 -> compose(p1, p2) { Text(text = if (state.value as Boolean) "2D" else "3D", color = if (state.value as Boolean) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant, fontWeight = FontWeight.Bold) }
            // Here the arguments are not a composer: p1 and p2 must be Doubles, passed straight to
            // drawGpxCursor with the MapLibreMap the state holds. Branch 26 does the same.
            22 -> drawGpxCursor(state.value as MapLibreMap, p1 as Double, p2 as Double)
            23 -> compose(p1, p2) { TextButton(onClick = { state.value = "recording_raw_profile" }) { Text("📊", fontSize = 12.sp) } }
            24 -> compose(p1, p2) { TextButton(onClick = { state.value = "gps_monitor" }) { Text("📡", fontSize = 12.sp) } }
            25 -> compose(p1, p2) { OutlinedTextField(value = (state.value as String), onValueChange = { state.value = it }, label = { Text("Ville, Adresse, Code postal...", fontSize = 14.sp) }, singleLine = true) }
            26 -> drawGpxCursor(state.value as MapLibreMap, p1 as Double, p2 as Double)
            // Logs the tapped map, which may be null and then prints as null, before storing p2
            // into the state. Because the log comes first, it is written even if the p2 cast
            // fails.
            27 -> { AppLog.push("D", "ONCLICK_DEBUG", "Overlay tap handled: ${p1 as Map<*, *>?}", null)
                         state.value = p2 as String? }
            28 -> compose(p1, p2) { TextButton(onClick = { state.value = null }) { Text("✅ Continuer", fontSize = 13.sp) } }
            else -> compose(p1, p2) { TextButton(onClick = { state.value = "shoe_models" }) { Text("Voir les modèles", fontSize = 12.sp) } }
        }
    }

    // Runs a composable body with the composer and change flags that invoke received
    @Suppress("UNCHECKED_CAST")
    private fun compose(composer: Any?, changed: Any?, content: @Composable () -> Unit) {
        (content as Any as Function2<Composer, Int, Unit>)(composer as Composer, changed as Int)
    }
}
