/*
 * Renders one small composable chosen by classId from a single captured Int. Depending on the
 * branch, that Int is a string resource id, a count, an index or a number to format. Most branches
 * emit a single Text, and the others draw a streak card, a chevron icon or a badged box.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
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
import com.example.isomaps.util.FaStyle
import com.isomaps.R

class GearScreenKtExternalSyntheticLambda36(
    private val value: Int,
    private val classId: Int,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        when (classId) {
            0 -> {
                // Branches 0, 5 and 6 treat value as a string resource id, so value must name an
                // existing string resource.
                Text(
                    text = stringResource(value),
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }

            1 -> {
                // value is passed as the format argument of the discovery_day_badge resource.
                val text = stringResource(R.string.discovery_day_badge, value)
                val labelStyle = MaterialTheme.typography.labelSmall
                val modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                Text(
                    text = text,
                    modifier = modifier,
                    color = Color.White,
                    fontWeight = FontWeight.Medium,
                    style = labelStyle,
                )
            }

            2 -> {
                val text = value.toString()
                Text(text = text)
            }

            3 -> {
                // value is zero-based, so 0 shows "Option 1".
                val index = value + 1
                val text = "Option $index"
                Text(text = text)
            }

            4 -> {
                StreakCard(value)
            }

            5 -> {
                val text = stringResource(value)
                Text(text = text)
            }

            6 -> {
                val text = stringResource(value)
                Text(text = text)
            }

            7 -> {
                // value indexes a three-entry list, so only 0, 1 and 2 are valid; any other value
                // throws IndexOutOfBoundsException.
                val text = listOf("H", "H+24", "H+48")[value]
                val typographyType = MaterialTheme.typography.labelMedium
                Text(
                    text = text,
                    style = typographyType,
                )
            }

            8 -> {
                val style = FaStyle.Solid
                // Dimmed when there is nothing to go back to
                val useColor = if (value > 0) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    // Any value of zero or below takes this branch, not only zero.
                    MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.2f)
                }
                FaIcon("\uf053", style = style, size = 12.dp, color = useColor)
            }

            9 -> {
                // The icon comes from a shared composable lambda; only the badge depends on value.
                BadgedBox(
                    // The count badge: "99+" above 99, nothing at zero.
                    badge = { if (value > 0) Badge { Text(if (value > 99) "99+" else value.toString()) } },
                    content = ComposableSingletonsMapScreen.lambda849572390,
                )
            }

            10 -> {
                // %02d pads to at least two digits, e.g. 7 becomes "07" and 123 stays "123";
                // String.format uses the default locale.
                val text = String.format("%02d", value)
                Text(text = text)
            }

            11 -> {
                // Same padding with an hour suffix, e.g. 5 gives "05 h".
                val text = String.format("%02d h", value)
                Text(text = text)
            }

            else -> {
                // Identical to branch 2: any classId above 11 shows value as a plain number.
                val text = value.toString()
                Text(text = text)
            }
        }
    }
}
