/*
 * Renders one kudos entry as a rounded card. A palette of four colors is picked from the kudos
 * tone first. Then a row draws a circular icon badge beside a column holding the uppercased title
 * and the body text. The palette is the only state shared by the badge, the border and the title.
 */
package com.example.isomaps.components.activities

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.ActivityKudos
import com.example.isomaps.ui.theme.Tokens
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.faGlyph

/**
 * Single insight card (kudos). The palette follows [ActivityKudos.resolvedTone]:
 *  - SOBER      → neutral surface, teal tint
 *  - FESTIVE    → eaws2 tint
 *  - COMFORTING → glacier tint, teal accent
 */
@Composable
fun ActivityKudosCard(
    kudos: ActivityKudos,
    modifier: Modifier = Modifier,
) {
    val tone = kudos.resolvedTone
    // As a `when` expression this must cover every `Tone` value, so a new tone will not compile
    // until it gets a palette here.
    val palette = when (tone) {
        ActivityKudos.Tone.FESTIVE -> KudosPalette(
            background = Tokens.Colors.eaws2.copy(alpha = 0.10f),
            border = Tokens.Colors.eaws2.copy(alpha = 0.35f),
            badge = Tokens.Colors.eaws2.copy(alpha = 0.20f),
            accent = Tokens.Colors.eaws2,
        )
        ActivityKudos.Tone.COMFORTING -> KudosPalette(
            background = Tokens.Colors.glacier.copy(alpha = 0.12f),
            border = Tokens.Colors.glacier.copy(alpha = 0.40f),
            badge = Tokens.Colors.glacier.copy(alpha = 0.25f),
            accent = Tokens.Colors.teal,
        )
        ActivityKudos.Tone.SOBER -> KudosPalette(
            background = Tokens.Colors.card2,
            border = Tokens.Colors.line,
            badge = Tokens.Colors.teal.copy(alpha = 0.12f),
            accent = Tokens.Colors.teal,
        )
    }

    // The clip comes before the background so the fill keeps the 13.dp corners. The border uses
    // the same shape so the outline matches, and padding comes last so content sits 14.dp inside
    // the border.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(13.dp))
            .background(palette.background)
            .border(1.dp, palette.border, RoundedCornerShape(13.dp))
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Icon badge
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(palette.badge),
            contentAlignment = Alignment.Center,
        ) {
            // If the kudos icon code does not resolve, a fixed glyph code is tried instead.
            val glyph = faGlyph(kudos.iconUnicode) ?: faGlyph("e52f")
            // When both lookups return null, the badge stays an empty tinted circle.
            if (glyph != null) FaIcon(glyph, size = 17f, tint = palette.accent)
        }

        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // The title is uppercased at render time and uses the accent color, so it matches the
            // badge icon.
            Text(
                text = kudos.title.uppercase(),
                color = palette.accent,
                fontSize = Tokens.Typo.caption,
                fontWeight = FontWeight.SemiBold,
            )
            // The body always uses ink, whatever the tone.
            Text(
                text = kudos.body,
                color = Tokens.Colors.ink,
                fontSize = Tokens.Typo.body,
            )
        }
    }
}

/**
 * The background fills the card and the border outlines it. The badge fills the icon circle, and
 * the accent tints both the icon and the title.
 */
private data class KudosPalette(
    val background: androidx.compose.ui.graphics.Color,
    val border: androidx.compose.ui.graphics.Color,
    val badge: androidx.compose.ui.graphics.Color,
    val accent: androidx.compose.ui.graphics.Color,
)
