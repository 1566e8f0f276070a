/*
 * Lays out the body of the message-editing screen as a Function3 that the caller invokes with its
 * inner padding, the composer and change flags. A single column holds a tinted quote block showing
 * the original message, an outlined text field bound to editedText, and a character counter. The
 * field writes every change straight into the caller-owned editedText state. The caller-owned
 * focusRequester is attached to the field, so focus can only be requested after this content has
 * been composed. activeColor tints the quote block, its label and the focused field border.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.isomaps.R

/**
 * Lambda for ChatDetailScreen - Scaffold body content.
 */
class ChatDetailScreenLambda133(
    private val activeColor: Long,
    private val focusRequester: FocusRequester,
    private val text: String,
    private val message: String,
    private val editedText: MutableState<String>
) : Function3<PaddingValues, Composer, Int, Unit> {

    /**
     * The scaffold padding is applied first and the screen's own 20/16 dp inset after it, so the
     * content clears any bars before the extra margin is added. fillMaxSize comes last and fills
     * whatever space remains.
     */
    private val content: @Composable (PaddingValues) -> Unit = {
        val colorValue = Color(activeColor.toULong())
        val requesterValue = focusRequester
        Column(
            modifier = Modifier
                .padding(it)
                .padding(horizontal = 20.dp, vertical = 16.dp)
                .fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Clipping before the background rounds the 8% alpha tint to the 10 dp corners. The 12
            // dp padding that follows insets the accent bar and the text inside the tinted area.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(colorValue.copy(alpha = 0.08f))
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // This is the accent bar, 3 dp wide. It has no content to stretch it, and heightIn
                // sets only a minimum, so it stays 32 dp tall even beside a two-line quote.
                Box(
                    modifier = Modifier
                        .width(3.dp)
                        .heightIn(32.dp)
                        .background(colorValue, RoundedCornerShape(1.5.dp))
                )
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        stringResource(R.string.chat_editMessage),
                        style = MaterialTheme.typography.labelSmall,
                        color = colorValue,
                        fontWeight = FontWeight.SemiBold
                    )
                    // The original message is cut to two lines with an ellipsis, which keeps the
                    // quote block short however long the message is.
                    Text(
                        text = message,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            // The field is controlled: it shows editedText.value and replaces that value on each
            // change, so whatever the caller later reads from editedText matches the text on
            // screen. Its height stays between 140 and 240 dp whatever the text length.
            OutlinedTextField(
                value = editedText.value,
                onValueChange = { editedText.value = it },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(
                        min = 140.dp,
                        max = 240.dp
                    )
                    .focusRequester(requesterValue),
                placeholder = { Text(stringResource(R.string.chat_typeMessage)) },
                shape = RoundedCornerShape(14.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
                    focusedBorderColor = colorValue.copy(alpha = 0.5f),
                    unfocusedBorderColor = MaterialTheme.colorScheme.outline.copy(alpha = 0.5f)
                )
            )
            // The counter shows the length of the text argument, not of editedText, so it changes
            // only when the caller builds a new instance with different text. For example, if text
            // is "hello" it reads 5.
            Text(
                text = text.length.toString(),
                modifier = Modifier.align(Alignment.End),
                style = MaterialTheme.typography.labelSmall.copy(fontFamily = FontFamily.Monospace),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
    }

    override fun invoke(
        paddingValues: PaddingValues,
        composer: Composer,
        i: Int
    ) {
        // A composable lambda runs as a function of its argument, the composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        castComposable<(PaddingValues, Composer, Int) -> Unit>(content)(paddingValues, composer, i)
    }
}

/**
 * A composable lambda (ComposableLambdaImpl) reports arity 2 to Kotlin's function-type cast, so a
 * checked cast to a three-argument function type fails; this unchecked cast lets it be called as
 * the function it is (as NavigationScreenLambda's castScreen).
 */
@Suppress("UNCHECKED_CAST")
private fun <T> castComposable(value: Any?): T = value as T
