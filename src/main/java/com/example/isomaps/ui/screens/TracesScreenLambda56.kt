/*
 * Draws one of several small pieces of a folder list entry from a single Folder, with classId
 * choosing which piece: a name row with an item count, the bare name, a subtitle made of the item
 * count and description, or a folder icon. The class is a Function2 over Composer and Int, so a
 * caller can run it as a composable slot. invoke passes both arguments straight to the stored
 * content lambda. The folder and classId are fixed at construction, so an instance draws the same
 * variant every time it recomposes.
 */
package com.example.isomaps.ui.screens

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.isomaps.model.Folder
import java.text.NumberFormat

/**
 * classId values 0 through 4 each have a branch; any other value falls to the else branch, which
 * draws the same name-and-count row as 0.
 */
class LambdaImpl(val folder: Folder, val classId: Int) : Function2<Composer, Int, Unit> {
    // Content picked by classId; invoked through its compiled (Composer, Int) form.
    private val content: @Composable () -> Unit = {
        when (classId) {
            // The name gets weight(1f), so it takes the width left over after the count. A long
            // name is then ellipsized instead of pushing the count off the row.
            0 -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = folder.name,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.Companion.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // total_items_count wins over items_count; the count text and its spacer are
                    // left out only when both are null.
                    val count = folder.total_items_count ?: folder.items_count
                    if (count != null) {
                        Spacer(modifier = Modifier.Companion.width(4.dp))
                        // The integer formatter follows the default locale, so a count of 12345
                        // appears as (12,345) under US English.
                        Text(
                            text = "(${NumberFormat.getIntegerInstance().format(count)})",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
            // The name is drawn alone, with no weight, because it has no sibling to share a row
            // with.
            1 -> {
                Text(
                    text = folder.name,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            2 -> {
                // The order here is the reverse of case 0: items_count is tried before
                // total_items_count.
                val subtitleParts = mutableListOf<String>()
                (folder.items_count ?: folder.total_items_count)?.let {
                    // toInt() truncates before printing, so the number has no grouping separators,
                    // unlike case 0; a count of 7 gives "7 items".
                    subtitleParts.add("${it.toInt()} items")
                }
                // Blank or whitespace-only descriptions are dropped, so they never add an empty
                // segment after the separator.
                folder.description?.takeIf { it.isNotBlank() }?.let {
                    subtitleParts.add(it)
                }
                // With a count of 3 and the description "Hikes", the text is "3 items · Hikes".
                // With neither, no Text is emitted at all.
                if (subtitleParts.isNotEmpty()) {
                    Text(
                        text = subtitleParts.joinToString(" · "),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // parseColor throws for strings it cannot read, and the catch turns that into null. A
            // bad color value therefore falls back to the plain primary-tinted icon instead of
            // failing composition.
            3 -> {
                val folderColor =
                    folder
                        .color
                        ?.let { colorStr ->
                            try {
                                Color(AndroidColor.parseColor(colorStr))
                            } catch (e: Exception) {
                                null
                            }
                        }

                if (folderColor != null) {
                    // A 40dp circle filled with the folder color holds a centered 20dp white icon.
                    Box(
                        modifier =
                            Modifier
                                .Companion.size(40.dp)
                                .clip(CircleShape)
                                .background(folderColor),
                        contentAlignment = Alignment.Companion.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Folder,
                            contentDescription = null,
                            modifier = Modifier.Companion.size(20.dp),
                            tint = Color.Companion.White,
                        )
                    }
                } else {
                    Icon(
                        imageVector = Icons.Default.Folder,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            // Draws exactly what case 3 draws for the same folder.
            4 -> {
                val folderColor =
                    folder
                        .color
                        ?.let { colorStr ->
                            try {
                                Color(AndroidColor.parseColor(colorStr))
                            } catch (e: Exception) {
                                null
                            }
                        }

                if (folderColor != null) {
                    Box(
                        modifier =
                            Modifier
                                .Companion.size(40.dp)
                                .clip(CircleShape)
                                .background(folderColor),
                        contentAlignment = Alignment.Companion.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Folder,
                            contentDescription = null,
                            modifier = Modifier.Companion.size(20.dp),
                            tint = Color.Companion.White,
                        )
                    }
                } else {
                    Icon(
                        imageVector = Icons.Default.Folder,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            else -> {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = folder.name,
                        fontWeight = FontWeight.Medium,
                        modifier = Modifier.Companion.weight(1f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    val count = folder.total_items_count ?: folder.items_count
                    if (count != null) {
                        Spacer(modifier = Modifier.Companion.width(4.dp))
                        Text(
                            text = "(${NumberFormat.getIntegerInstance().format(count)})",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
            }
        }
    }

    /**
     * composer and changed are forwarded untouched to the content lambda called in its (Composer,
     * Int) form.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit).invoke(composer, changed)
    }
}
