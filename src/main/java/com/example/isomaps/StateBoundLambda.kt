/*
 * Provides one Function2 class whose instances serve as small Compose content blocks and input
 * handlers. Each instance picks its behavior by classId and reads or writes one shared
 * MutableState. Most branches receive a Composer and a changed-flags Int, ask the composer whether
 * to run, and then either emit UI built from state.value or skip to the group end. Branch 1
 * instead receives a pointer change and a drag offset. Click and edit handlers write back into the
 * same state, so the next recomposition of any block bound to that state sees the new value, and
 * branch 6 builds a TabRow whose tabs come from a second instance with classId 7 that shares its
 * state.
 */
package com.example.isomaps

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.isomaps.components.LikersRowKt
import com.example.isomaps.model.Comment
import com.example.isomaps.model.User
import com.example.isomaps.navigation.AppNavigationKt
import com.example.isomaps.ui.activities.CommentsSectionKt
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.TrackingUiState
import com.isomaps.R
import java.util.Locale

/**
 * Each instance pairs a fixed classId with one MutableState. The type held in state.value must
 * match what that classId's branch casts it to, such as Boolean, Offset, Int, User?,
 * TrackingUiState, Comment? or String. A mismatched type, or null where a non-null type is cast,
 * throws ClassCastException or NullPointerException when the branch runs.
 */
@OptIn(ExperimentalMaterial3Api::class)
class StateBoundLambda(val classId : Int, val state: MutableState<Any?>) : Function2<Any?, Any?, Unit> {
    /**
     * Dispatches on classId. The parameters are untyped so that one class can serve both
     * composable slots (Composer, Int) and the drag callback (PointerInputChange, Offset).
     */
    override fun invoke(p1: Any?, p2: Any?) {
        when (classId) {
            0 -> {
                // If this branch is handed anything other than a Composer and an Int, the cast
                // throws before any UI is emitted.
                p1 as Composer
                p2 as Int
                // shouldExecute gets false as its first argument only when the low two bits of p2
                // equal 2, which lets the composer skip this body when nothing forces
                // recomposition. For example, p2 = 0 gives (0 and 3) = 0, so the body runs, while
                // p2 = 2 permits a skip. Bit 0 of p2 is passed as the second argument.
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    if ((state.value as Boolean)) {
                        // Each side of the Boolean opens its own replace group with a distinct
                        // key, so flipping the flag replaces the indicator instead of reusing its
                        // slots. Every start call must stay paired with an end call.
                        p1.startReplaceGroup(-1316787231)
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                        p1.endReplaceGroup()
                    } else {
                        // The empty group keeps both sides shaped alike while emitting nothing.
                        p1.startReplaceGroup(-1326719662)
                        p1.endReplaceGroup()
                    }
                } else {
                    // Skipping leaves the previously emitted content in place.
                    p1.skipToGroupEnd()
                }
            }

            1 -> {
                p1 as PointerInputChange
                p2 as Offset
                // Consuming the change stops other pointer handlers from also reacting to this
                // drag step.
                p1.consume()
                // Accumulates the drag: a stored Offset(10, 5) plus a drag amount of Offset(3, -2)
                // becomes Offset(13, 3). state.value must already hold an Offset, since null fails
                // the cast.
                val newOffset = ((state.value as Offset) + p2)
                state.value = newOffset
            }

            2 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Clicking only sets the state to true. Any effect of that comes from code
                    // observing the same state.
                    TextButton(onClick = { state.value = true }, content = LikersRowKt.`lambda$379980097`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            3 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = LikersRowKt.`lambda$2083342342`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            4 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Shows a 20 dp spinner while the flag is true and nothing otherwise.
                    if ((state.value as Boolean)) {
                        p1.startReplaceGroup(-365409752)
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        p1.endReplaceGroup()
                    } else {
                        p1.startReplaceGroup(1542107197)
                        p1.endReplaceGroup()
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }

            5 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = LikersRowKt.`lambda$977192896`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            6 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Lays out a centered 32 by 4 dp handle bar, then the tab row framed by 16 dp
                    // spacers.
                    Column(modifier = Modifier, horizontalAlignment = androidx.compose.ui.Alignment.Start, verticalArrangement = Arrangement.Top) {
                        // Drag handle
                        Box(
                            modifier = Modifier
                                .width(32.dp)
                                .height(4.dp)
                                .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f), RoundedCornerShape(2.dp))
                                .align(Alignment.CenterHorizontally)
                        )
                        // state.value here is the selected tab index. The nested classId 7
                        // instance is called with changed flags 0, whose low bits are never 2, so
                        // its tabs are emitted whenever the row's tabs slot runs.
                        Spacer(Modifier.height(16.dp))
                        // The tabs are rendered by the classId 7 branch
                        TabRow(selectedTabIndex = (state.value as Int), containerColor = Color.Transparent, contentColor = MaterialTheme.colorScheme.primary, tabs = { StateBoundLambda(7, state)(currentComposer, 0) })
                        Spacer(Modifier.height(16.dp))
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }

            7 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Four tabs carry indexes 0 to 3. A tab is selected when the stored index
                    // equals its own, and clicking it stores that index, which also moves the
                    // TabRow selection in branch 6 because both share one state. Texts and icons
                    // come from prebuilt lambdas.
                    Tab(selected = ((state.value as Int) == 0), onClick = { state.value = 0 }, text = LikersRowKt.`lambda$1310040979`, icon = LikersRowKt.`_lambda$_1157427278`)
                    Tab(selected = ((state.value as Int) == 1), onClick = { state.value = 1 }, text = LikersRowKt.`_lambda$_1147177846`, icon = LikersRowKt.`_lambda$_1562225431`)
                    Tab(selected = ((state.value as Int) == 2), onClick = { state.value = 2 }, text = LikersRowKt.`_lambda$_1970988661`, icon = LikersRowKt.`lambda$1908931050`)
                    Tab(selected = ((state.value as Int) == 3), onClick = { state.value = 3 }, text = LikersRowKt.`lambda$1500167820`, icon = LikersRowKt.`lambda$1085120235`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            8 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // The arrow icon follows the stored expanded flag. Branches 9, 19 and 20 emit
                    // the same icon.
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = (state.value as Boolean), modifier = Modifier)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            9 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = (state.value as Boolean), modifier = Modifier)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            10 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    Column(modifier = Modifier, horizontalAlignment = androidx.compose.ui.Alignment.Start, verticalArrangement = Arrangement.Top) {
                        // Falls back from public_name to name and then to the localized profile
                        // label. Only null falls through, so an empty public_name is shown as
                        // empty text.
                        val it = ((state.value as User?)?.public_name ?: (state.value as User?)?.name ?: stringResource(R.string.nav_profile))
                        Text(text = (it ?: ""), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                        // The second line is a fixed localized caption drawn at 45 percent
                        // opacity.
                        Text(text = stringResource(R.string.profile_viewProfile), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.45f), style = MaterialTheme.typography.labelSmall)
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }

            11 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // The avatar URL decides between the remote image and the initials
                    // placeholder.
                    val it = (state.value as User?)?.avatarUrlWithHash
                    Box(modifier = Modifier.size(32.dp).clip(CircleShape).background(MaterialTheme.colorScheme.primaryContainer), contentAlignment = Alignment.Center) {
                        // A null or blank URL falls back to initials.
                        if (((it != null) && it.isNotBlank())) {
                            p1.startReplaceGroup(2002006069)
                            AsyncImage(model = it, contentDescription = null, modifier = Modifier.size(32.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                            p1.endReplaceGroup()
                        } else {
                            p1.startReplaceGroup(2002574268)
                            // Initials from the first non-blank of public name, name and e-mail
                            val source = listOf(
                                (state.value as User?)?.public_name,
                                (state.value as User?)?.name,
                                (state.value as User?)?.email
                            ).firstOrNull { !it.isNullOrBlank() }
                            // Example: a source of "  red   fox " trims and splits on single
                            // spaces into red, "", "" and fox. The blanks are dropped, two words
                            // remain, and their first letters give RF. A single word such as
                            // "maria" keeps its first two characters, giving MA, and an e-mail
                            // counts as one word.
                            val initials = if (source != null) {
                                val words = source.trim().split(" ").filter { !it.isBlank() }
                                val letters = if (words.size >= 2) {
                                    "${words.first().first()}${words.last().first()}"
                                } else {
                                    words.firstOrNull()?.take(2) ?: ""
                                }
                                // Locale.ROOT keeps uppercasing independent of the device
                                // language. A blank result, or no non-blank source at all, yields
                                // "?".
                                letters.uppercase(Locale.ROOT).ifBlank { null } ?: "?"
                            } else {
                                "?"
                            }
                            // The initials sit centered in the 32 dp circle in bold 11 sp text on
                            // the primary container color.
                            Text(text = initials, color = MaterialTheme.colorScheme.onPrimaryContainer, fontSize = 11.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                            p1.endReplaceGroup()
                        }
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }

            12 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Branches 12 to 15 and 17 differ only in the button label lambda, and each
                    // sets its state to true.
                    TextButton(onClick = { state.value = true }, content = AppNavigationKt.`_lambda$_870613527`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            13 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = AppNavigationKt.`lambda$634911404`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            14 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = AppNavigationKt.`_lambda$_1331932692`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            15 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = AppNavigationKt.`lambda$731587295`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            16 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Formats recoverablePointsCount from the tracking state into the recovery
                    // string resource, so state.value must be a TrackingUiState.
                    Text(text = stringResource(R.string.recovery_message, (state.value as TrackingUiState).recoverablePointsCount))
                } else {
                    p1.skipToGroupEnd()
                }
            }

            17 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = true }, content = AppNavigationKt.`_lambda$_255521307`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            18 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // The tint picks between two fixed ARGB colors according to the Boolean state,
                    // drawn at 20 dp in the solid style.
                    FaIcon("\uf013", style = FaStyle.Solid, size = 20.dp, tint = Color(if ((state.value as Boolean)) 4293682990 else 4287137928))
                } else {
                    p1.skipToGroupEnd()
                }
            }

            19 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = (state.value as Boolean), modifier = Modifier)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            20 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    ExposedDropdownMenuDefaults.TrailingIcon(expanded = (state.value as Boolean), modifier = Modifier)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            21 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Clicking clears the state to null rather than setting a flag.
                    TextButton(onClick = { state.value = null }, content = CommentsSectionKt.`_lambda$_262863515`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            22 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // A non-null Comment in the state picks the reply placeholder, and null picks
                    // the plain one.
                    Text(text = stringResource((if ((state.value as Comment?) != null) {
                        R.string.comments_replyPlaceholder
                    } else {
                        R.string.comments_placeholder
                    })), color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f), fontSize = 14.sp)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            23 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    TextButton(onClick = { state.value = null }, content = CommentsSectionKt.`lambda$852371064`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            24 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // Each edit writes the new text straight into the state, and the field
                    // displays whatever the state holds on the next recomposition. state.value
                    // must be a non-null String.
                    OutlinedTextField(value = (state.value as String), onValueChange = { state.value = it }, modifier = Modifier.fillMaxWidth(), placeholder = CommentsSectionKt.`lambda$1348954400`)
                } else {
                    p1.skipToGroupEnd()
                }
            }

            25 -> {
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    // While true, the send icon is replaced by a 20 dp spinner. Each side has its
                    // own group key, so the swap replaces content rather than reusing it.
                    if ((state.value as Boolean)) {
                        p1.startReplaceGroup(-568098729)
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        p1.endReplaceGroup()
                    } else {
                        p1.startReplaceGroup(-568095769)
                        Icon(imageVector = Icons.Filled.Send, contentDescription = null)
                        p1.endReplaceGroup()
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }

            else -> {
                // Any classId outside 0 to 25, including negative values, lands here and renders
                // the same spinner-or-send-icon choice as branch 25.
                p1 as Composer
                p2 as Int
                if (p1.shouldExecute((p2 and 3) != 2, (p2 and 1))) {
                    if ((state.value as Boolean)) {
                        p1.startReplaceGroup(-1100310265)
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        p1.endReplaceGroup()
                    } else {
                        p1.startReplaceGroup(-1100307433)
                        Icon(imageVector = Icons.Filled.Send, contentDescription = null)
                        p1.endReplaceGroup()
                    }
                } else {
                    p1.skipToGroupEnd()
                }
            }
        }
    }
}
