/*
 * Lets one class stand in for several composable lambdas: it implements the (Composer, Int) ->
 * Unit shape that Compose gives a @Composable () -> Unit, so an instance can be passed wherever
 * such content is expected. invoke hands the composer and change flags to a stored lambda that
 * calls Content. Content then draws one UI chosen by kind. Each branch gets the same text and
 * action.
 */
package com.example.isomaps.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.screens.AddButton
import com.example.isomaps.ui.screens.FlyoverVideoPlayerSheet
import com.example.isomaps.ui.screens.TextChip

// Lambda composable partagée (texte + action) : le contenu affiché dépend de kind.
class FeatureInfoPopupLambda(
    private val text: String,
    private val action: () -> Unit,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {

    private val content: @Composable () -> Unit = { Content() }

    // Un lambda @Composable est compilé en (Composer, Int) -> Unit.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }

    /**
     * The opt-in is needed for the experimental Material3 TopAppBar drawn when kind is 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun Content() {
        // Any kind outside 0 to 4, negatives included, falls through to AddButton.
        when (kind) {
            // En-tête de la feuille « lien externe » : poignée, titre, adresse et bouton de fermeture
            0 -> {
                Column {
                    // Drag handle: a 32 by 4 dp pill in onSurfaceVariant at 40% alpha, centred by
                    // the column's horizontal alignment.
                    Box(
                        Modifier
                            .width(32.dp)
                            .height(4.dp)
                            .background(
                                MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                                RoundedCornerShape(2.dp)
                            )
                            .align(Alignment.CenterHorizontally)
                    )
                    // Sets an 8 dp gap between the handle and the title row.
                    Spacer(Modifier.height(8.dp))
                    // SpaceBetween pushes the text column to the start and the close button to the
                    // end, and both are vertically centred.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1f) gives the text column all width left after the button, so
                        // long text truncates instead of squeezing the button off.
                        Column(Modifier.weight(1f)) {
                            Text(
                                "Lien externe",
                                fontWeight = FontWeight.Bold,
                                style = MaterialTheme.typography.titleMedium
                            )
                            // Capped at one line with an ellipsis, so a long address keeps the
                            // header at a fixed height.
                            Text(
                                text,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        // Closing calls action directly, so the caller decides what dismissal
                        // does.
                        IconButton(onClick = action) {
                            Icon(Icons.Filled.Close, contentDescription = null)
                        }
                    }
                }
            }

            // Kinds 1, 2 and 4 pass text and action through unchanged to their screen-level
            // composables.
            1 -> ExternalLinkBottomSheet(text, action)

            2 -> FlyoverVideoPlayerSheet(text, action)

            // Title shows text. The back arrow calls action, and the container takes the theme
            // background colour rather than the default bar colour.
            3 -> TopAppBar(
                title = { Text(text) },
                navigationIcon = {
                    IconButton(onClick = action) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            )

            4 -> TextChip(text, action)

            else -> AddButton(text, action)
        }
    }
}
