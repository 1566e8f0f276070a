/*
 * Renders one of two pieces of ChatDetailScreen content from a single Function2 object, chosen by
 * the private variant value that the calling secondary constructor sets. Both constructors store
 * their differing arguments in the untyped fields first and second, so each body casts them back
 * to the types that constructor put there. invoke picks topBar for variant 0 and optionRow
 * otherwise, then calls it with the composer and change flags it received. The top bar passes
 * onClick, label, isActive and activeColor on to ChatDetailScreenLambda144 for its action slot.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * Composable content for ChatDetailScreen: the top app bar (variant 0) or a row
 * with an icon, a title, a subtitle and an optional check mark (variant 1).
 */
@OptIn(ExperimentalMaterial3Api::class)
class ChatDetailScreenLambda132 private constructor(
    private val variant: Int,
    private val first: Any,
    private val second: Any,
    private val label: String,
    private val isActive: Boolean,
    private val activeColor: Long
) : Function2<Composer, Int, Unit> {

    /**
     * Builds variant 0, with onBack stored in first and onClick in second. topBar casts them back
     * in that order, so the two must stay in these places.
     */
    constructor(
        onBack: () -> Unit,
        onClick: (String) -> Unit,
        label: String,
        isActive: Boolean,
        activeColor: Long
    ) : this(0, onBack, onClick, label, isActive, activeColor)

    /**
     * Builds variant 1. The argument order here differs from the primary constructor: icon goes to
     * first, subtitle to second, and label keeps its own field.
     */
    constructor(
        icon: ImageVector,
        activeColor: Long,
        isActive: Boolean,
        label: String,
        subtitle: String
    ) : this(1, icon, subtitle, label, isActive, activeColor)

    /**
     * This is the variant 0 body. The title and back arrow are fixed. The action slot builds a
     * fresh ChatDetailScreenLambda144 on each composition and calls it with the bar's RowScope
     * receiver, the current composer and change flags of 0.
     */
    private val topBar: @Composable () -> Unit = {
        @Suppress("UNCHECKED_CAST")
        val onBack = first as () -> Unit
        @Suppress("UNCHECKED_CAST")
        val onClick = second as (String) -> Unit
        TopAppBar(
            title = { Text(stringResource(R.string.chat_editMessage)) },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) } },
            actions = {
                ChatDetailScreenLambda144(
                    onClick,
                    label,
                    isActive,
                    activeColor
                )(this, currentComposer, 0)
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background)
        )
    }

    /**
     * This is the variant 1 body. activeColor is read as a packed ULong colour and tints both the
     * leading icon and the trailing check mark, so the two always share one colour.
     */
    private val optionRow: @Composable () -> Unit = {
        val icon = first as ImageVector
        val subtitle = second as String
        val tint = Color(activeColor.toULong())
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = tint
            )
            Spacer(Modifier.width(12.dp))
            // weight(1f) has the text column take only the width left after the 24 dp icon, the 12
            // dp spacer and, when shown, the 20 dp check mark. A long label therefore cannot push
            // the check mark off the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    label,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyMedium
                )
                Text(
                    subtitle,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            // The check mark appears only when isActive is true. When it is false nothing takes
            // its place, and the weighted column widens to fill the freed space.
            if (isActive) {
                Icon(
                    Icons.Default.CheckCircle,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = tint
                )
            }
        }
    }

    /**
     * Any variant other than 0 falls through to optionRow. The primary constructor is private and
     * the two secondary constructors pass only 0 or 1, so no other value arises.
     */
    override fun invoke(composer: Composer, changed: Int) {
        val content = if (variant == 0) topBar else optionRow
        // A composable lambda runs as a function of the composer and its change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
