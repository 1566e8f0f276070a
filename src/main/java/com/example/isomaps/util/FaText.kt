package com.example.isomaps.util

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit

private val LEADING_GLYPH = Regex("^([0-9a-fA-F]{4,5})(?=\\s|$)")

/**
 * Text whose leading Font Awesome code ("f073  Date", or "f0c7" alone) is drawn as the glyph in
 * the solid icon font; the rest, and any text without such a code, in the normal font.
 */
@Composable
fun FaText(
    text: String,
    color: Color,
    fontSize: TextUnit,
    fontWeight: FontWeight? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    modifier: Modifier = Modifier,
) {
    val match = LEADING_GLYPH.find(text)
    val glyph = match?.let { faGlyph(it.groupValues[1]) }
    val content = buildAnnotatedString {
        if (match != null && glyph != null) {
            withStyle(SpanStyle(fontFamily = FaStyle.Solid)) { append(glyph) }
            append(text.substring(match.range.last + 1))
        } else {
            append(text)
        }
    }
    Text(
        text = content,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        lineHeight = lineHeight,
    )
}
