/*
 * Building blocks for settings screens, styled from Tokens: an upper-case section label, a rounded
 * card that stacks rows, a divider, a navigation row, a switch row with a locked mode, and a
 * generic segmented control. A screen typically places a SectionTitle, then a CardSection whose
 * rows are separated by SettingsDivider. No component keeps state: callers own the checked or
 * selected value and receive changes through callbacks.
 */
package com.example.isomaps.components.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.example.isomaps.ui.theme.Tokens

/** Upper-case label above a settings card. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) {
    // Kotlin's uppercase() follows locale-independent rules, so the label is upper-cased the same
    // way whatever the device language is.
    Text(
        text = text.uppercase(),
        modifier = modifier.padding(start = 4.dp, top = 16.dp, bottom = 6.dp),
        color = Tokens.Colors.muted,
        fontSize = Tokens.Typo.sectionLabel,
        fontWeight = Tokens.Typo.sectionLabelWeight,
        letterSpacing = Tokens.Typo.sectionLabelTracking,
    )
}

/** Rounded card that groups the rows of one settings section. */
@Composable
fun CardSection(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    val shape = RoundedCornerShape(16.dp)
    // clip comes before background so the card colour follows the rounded corners; the border uses
    // the same shape, and the padding comes last so rows sit inside the border.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(Tokens.Colors.card)
            .border(1.dp, Tokens.Colors.line, shape)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        content = content,
    )
}

/** Thin line between two rows of a settings card. */
@Composable
fun SettingsDivider() {
    HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp), thickness = 1.dp, color = Tokens.Colors.line)
}

/** A row that opens something: title on the left, [trailing] (usually an arrow) on the right. */
@Composable
fun SettingsRowNavigation(
    title: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    trailing: @Composable () -> Unit = {},
) {
    // clickable precedes padding so the whole padded row reacts; when disabled, taps are ignored
    // and the row is drawn at half opacity.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .alpha(if (enabled) 1f else 0.5f)
            .padding(vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(title, modifier = Modifier.weight(1f), color = Tokens.Colors.ink, fontSize = Tokens.Typo.body)
        // trailing follows the weighted title, so it keeps its natural width at the right edge.
        trailing()
    }
}

/**
 * A row with a switch. When [locked] (a premium-only option for a free account) the switch is
 * disabled and a tap on the row calls [onLockedClick] instead (for example to open the paywall).
 */
@Composable
fun SettingsRowToggle(
    title: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    enabled: Boolean = true,
    locked: Boolean = false,
    onLockedClick: (() -> Unit)? = null,
) {
    // Both the row and the switch change the value: a row tap sends the inverse of checked, a
    // switch tap sends the switch's own new value.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) {
                // When locked and onLockedClick is null, a tap does nothing; when enabled is
                // false, the row ignores taps even if it is locked.
                if (locked) onLockedClick?.invoke() else onCheckedChange(!checked)
            }
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f).alpha(if (enabled && !locked) 1f else 0.5f),
            color = Tokens.Colors.ink,
            fontSize = Tokens.Typo.body,
        )
        // A locked switch is drawn off even if checked is true, and is disabled, so only the row's
        // click path can react.
        Switch(
            checked = checked && !locked,
            onCheckedChange = { onCheckedChange(it) },
            enabled = enabled && !locked,
        )
    }
}

/**
 * Segmented control: one segment per (label, value) pair, the segment whose value equals
 * [selectedValue] highlighted. [height] 0.dp keeps the height the modifier gives.
 */
@Composable
fun <T> SegmentedControls(
    options: List<Pair<String, T>>,
    selectedValue: T,
    onValueChange: (T) -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    height: Dp = 0.dp,
) {
    // The container and every segment use this shape, so the highlight of the first or last
    // segment fits the rounded corners.
    val shape = RoundedCornerShape(10.dp)
    Row(
        modifier = modifier
            .then(if (height > 0.dp) Modifier.height(height) else Modifier)
            .clip(shape)
            .background(Tokens.Colors.card2)
            .border(1.dp, Tokens.Colors.line, shape)
            .alpha(if (enabled) 1f else 0.5f),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each segment gets equal width; selection uses ==, so when no value equals selectedValue
        // none is highlighted, and when several do, all of them are.
        options.forEach { (label, value) ->
            val selected = value == selectedValue
            Box(
                modifier = Modifier
                    .weight(1f)
                    .clip(shape)
                    .background(if (selected) Tokens.Colors.teal else Color.Transparent)
                    .clickable(enabled = enabled && !selected) { onValueChange(value) }
                    .padding(vertical = 8.dp, horizontal = 6.dp),
                contentAlignment = Alignment.Center,
            ) {
                // maxLines = 1 keeps every segment one line tall, so a long label is cut in a
                // narrow segment rather than wrapping.
                Text(
                    label,
                    color = if (selected) Color.White else Tokens.Colors.ink,
                    fontSize = Tokens.Typo.caption,
                    fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    }
}
