/*
 * Column content for a form card. It shows a signed, rounded form value in the given color, a unit
 * caption, and a pill chip with the label resource tinted in that same color. Below this, a
 * FormChart appears only when the DTO has more than one form point, followed by fitness and
 * fatigue legend dots and a caption. value, color and labelRes come from the caller, while the
 * chart and legends read dto.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.components.LegendDot
import com.example.isomaps.network.TrainingLoadDto
import com.example.isomaps.ui.theme.Tokens
import com.isomaps.R
import kotlin.math.roundToInt

class BodyLoadLambda4 : @Composable (ColumnScope) -> Unit {

    private val dto: TrainingLoadDto
    private val value: Double
    private val color: Long
    private val labelRes: Int

    constructor(dto: TrainingLoadDto, value: Double, color: Long, labelRes: Int) {
        this.dto = dto
        this.value = value
        this.color = color
        this.labelRes = labelRes
    }

    @Composable
    override operator fun invoke(p1: ColumnScope) {
        // The ColumnScope receiver p1 is not used; the content lays out its own Column.
        run {
            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.Bottom) {
                    // 4.6 shows "+5" and -2.4 shows "-2". The plus is decided on the unrounded
                    // value, so 0.3 shows "+0".
                    val signedForm = (if (value > 0.0) "+" else "") + value.roundToInt()
                    val color3 = Color(color.toULong())
                    Text(
                        text = signedForm, color = color3, fontSize = 40.sp, fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.width(8.dp))
                    // weight(1f) gives the unit text the spare row width, which pushes the label
                    // chip to the row's end.
                    Text(
                        text = stringResource(R.string.stats_body_form_unit), modifier = Modifier.weight(1.0f), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption
                    )
                    // The chip is a pill from a 50 percent corner radius, with a background in the
                    // text color at 13% alpha.
                    Text(
                        text = stringResource(labelRes),
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(color3.copy(alpha = (0.13f))).padding(horizontal = 8.dp, vertical = 3.dp),
                        color = color3,
                        fontSize = Tokens.Typo.chip
                    )
                }
                // The chart is left out entirely for a series with zero or one point.
                if (dto.formSeries.size > 1) {
                    FormChart(dto, Modifier.fillMaxWidth().height(120.dp))
                }
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.Top) {
                    // Legend colors are fixed theme tokens and do not depend on color; each dot
                    // pairs a string resource with the matching dto value.
                    LegendDot(Tokens.Colors.teal, R.string.stats_body_fitness, dto.fitness)
                    LegendDot(Tokens.Colors.eaws3, R.string.stats_body_fatigue, dto.fatigue)
                }
                Text(
                    text = stringResource(R.string.stats_body_form_caption), color = Tokens.Colors.muted, fontSize = Tokens.Typo.caption
                )
            }
        }
    }

}
