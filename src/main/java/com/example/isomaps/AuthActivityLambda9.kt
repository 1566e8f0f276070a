/*
 * Groups several unrelated composable bodies in one class. The constructor captures three untyped
 * values and a classId, and invoke casts them to the types the chosen branch needs before
 * rendering it. Branch 0 hosts the app navigation with the activity's deep link. The middle
 * branches draw a gradient promo card, language menu items, a capped suggestion list and an empty
 * state. The remaining branches delegate to Glance widget content. If the captured values do not
 * match the classId, invoke fails at the first cast with a ClassCastException.
 */
package com.example.isomaps

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.RowScope
import androidx.glance.unit.ColorProvider
import com.example.isomaps.navigation.AppNavigation
import com.example.isomaps.util.SecurePrefs
import com.example.isomaps.ui.activities.EmptyState
import com.example.isomaps.util.AppLanguageManager
import com.example.isomaps.util.PricingHelper
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ProfileViewModel
import com.example.isomaps.widget.PremiumOverlayContent
import com.example.isomaps.widget.activity.ActivityWidgetRowContent
import com.example.isomaps.widget.goal.GoalWidgetRowContent
import com.example.isomaps.widget.model.WidgetActivityData
import com.example.isomaps.widget.model.WidgetGoalData
import com.example.isomaps.widget.model.WidgetOutingData
import com.example.isomaps.widget.outings.OutingsWidgetRowContent
import com.isomaps.R

/** Composable content selected by [classId], using the three captured values. */
class AuthActivityLambda9(
    val first: Any,
    val second: Any,
    val third: Any,
    val classId: Int,
) {
    /**
     * Branches 0–4 ignore scope. Only the widget branches cast it: to a Glance ColumnScope for 5,
     * and to a Glance RowScope for 6, 7 and the default.
     */
    @Composable
    operator fun invoke(scope: Any) {
        when (classId) {
            0 -> {
                val activity = first as AuthActivity
                val authViewModel = second as AuthenticationViewModel
                val profileViewModel = third as ProfileViewModel
                // The deep link is read on each invocation and passed along unchanged, including
                // when it is null.
                val dl = activity.deepLinkState.value
                // remember keyed on the activity keeps one AuthActivityLambda3 across
                // recompositions, so AppNavigation gets a stable callback. Its classId 1 makes
                // that callback clear deepLinkState to null.
                AppNavigation(
                    authViewModel,
                    profileViewModel,
                    dl,
                    remember(activity) { AuthActivityLambda3(activity, 1) },
                )
            }

            1 -> {
                // first holds the gradient's start and end colors. The start color is reused as
                // accent, the button's text color.
                val colors = first as Pair<Color, Color>
                val onButtonClick = second as () -> Unit
                val onIconClick = third as () -> Unit
                val accent = colors.first

                // The gradient runs horizontally from colors.first to colors.second across the
                // full width of the card.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            Brush.horizontalGradient(
                                listOf(colors.first, colors.second)
                            )
                        )
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) gives the title all the width the close button doesn't
                            // use, which keeps the button at the end of the row.
                            Text(
                                text = stringResource(R.string.discovery_post_title),
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.Bold,
                                color = Color.White,
                                modifier = Modifier.weight(1f)
                            )
                            // The close icon calls onIconClick, while the wide button below calls
                            // onButtonClick; these are two separate captured callbacks.
                            IconButton(
                                onClick = onIconClick,
                                modifier = Modifier.size(32.dp),
                                content = {
                                    Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
                                }
                            )
                        }
                        // The price line is built by PricingHelper from the composition's context
                        // rather than taken from a string resource.
                        Text(
                            text = PricingHelper.yearlyFormatted(
                                LocalContext.current
                            ),
                            style = MaterialTheme.typography.headlineSmall,
                            fontWeight = FontWeight.Bold,
                            color = Color.White
                        )
                        Spacer(modifier = Modifier.height(4.dp))
                        Text(
                            text = stringResource(R.string.discovery_post_subtitle),
                            style = MaterialTheme.typography.bodyMedium,
                            color = Color.White.copy(alpha = .9f)
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                        // The button reverses the card's colors: a white container with
                        // accent-colored text, in place of white text on the gradient.
                        Button(
                            onClick = onButtonClick, modifier = Modifier
                                .fillMaxWidth(),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = accent
                            ),
                            shape = RoundedCornerShape(12.dp),
                            content = {
                                Text(stringResource(R.string.discovery_post_cta), fontWeight = FontWeight.Bold)
                            }
                        )
                    }
                }
            }

            2 -> {
                val context = first as Context
                // Both states stay MutableState<*> here. They are narrowed to String and Boolean
                // only inside the click handler, so a wrong element type surfaces on the tap, not
                // while composing.
                val languageState = second as MutableState<*>
                val expandedState = third as MutableState<*>
                // Each supported language is cast to String and used as a Locale language code.
                // For example, "de" would be shown as "Deutsch". The item whose code equals
                // languageState.value is bolded.
                for (lang in AppLanguageManager.supportedLanguages) {
                    // remember keyed on lang and context keeps each item's click lambda stable.
                    // The two states are captured but are not keys, so the same state objects must
                    // be passed on every composition.
                    DropdownMenuItem(
                        text = {
                            // The language is named in its own language; the current one is bold.
                            val locale = java.util.Locale(lang as String)
                            Text(
                                text = locale.getDisplayLanguage(locale).replaceFirstChar { it.titlecase(locale) },
                                fontWeight = if (languageState.value == lang) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = remember(lang, context) {
                            // The body of NluSearchDialogLambda classId 0 (ui/NluSearchDialogLambda.2.kt,
                            // not built yet): the language becomes the dictation language, is stored,
                            // and the menu closes.
                            {
                                @Suppress("UNCHECKED_CAST")
                                (languageState as MutableState<String>).value = lang as String
                                // The choice outlives this composition because it is written with
                                // apply(), which returns before the write is persisted.
                                SecurePrefs.get(context).edit().putString("voiceDictationLanguage", lang).apply()
                                @Suppress("UNCHECKED_CAST")
                                (expandedState as MutableState<Boolean>).value = false
                            }
                        },
                    )
                }
            }

            3 -> {
                // Items are rendered with toString(), so any element type displays. The callback
                // must accept each element, because the unchecked cast to (Any?) -> Unit defers
                // type errors until a row is tapped.
                val items = first as List<*>
                val onItem = second as Function1<*, *>
                val focusManager = third as FocusManager
                // heightIn(max = 320.dp) caps the surface, so a long list scrolls inside the
                // LazyColumn instead of pushing the layout down.
                Surface(
                    modifier = Modifier
                        .padding(top = 12.dp)
                        .fillMaxWidth()
                        .heightIn(max = 320.dp), shape = RoundedCornerShape(16.dp),
                    tonalElevation = 6.dp
                ) {
                    // The list itself: one row per item; a tap hands the item over and closes the
                    // keyboard.
                    @Suppress("UNCHECKED_CAST")
                    val onItemClick = onItem as (Any?) -> Unit
                    LazyColumn {
                        items(items) { item ->
                            Text(
                                text = item.toString(),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The item is handed over before focus is cleared, so
                                        // onItem runs while the focused field still holds focus.
                                        onItemClick(item)
                                        focusManager.clearFocus()
                                    }
                                    .padding(horizontal = 16.dp, vertical = 12.dp)
                            )
                        }
                    }
                }
            }

            4 -> {
                val onFirstAction = first as () -> Unit
                val onSecondAction = second as () -> Unit
                // intValue is read during composition, so a change to the count recomposes this
                // branch and passes the new value to EmptyState.
                val countState = third as MutableIntState
                EmptyState(countState.intValue, onFirstAction, onSecondAction)
            }

            // This branch and those below belong to Glance widgets. Their colors arrive as Glance
            // ColorProvider, not as Compose Color.
            5 -> PremiumOverlayContent(
                first as Context,
                second as ColorProvider,
                third as ColorProvider,
                scope as ColumnScope,
            )

            // Each widget row takes its three captured values in its own order. For example, the
            // outing row takes a String first and its data third, while this row takes the context
            // first.
            6 -> ActivityWidgetRowContent(
                first as Context,
                second as WidgetActivityData,
                third as ColorProvider,
                scope as RowScope,
            )

            // Any classId outside 0–7, negatives included, falls through to the outing row, whose
            // casts fail unless it was given a String, a ColorProvider and WidgetOutingData.
            7 -> GoalWidgetRowContent(
                first as WidgetGoalData,
                second as ColorProvider,
                third as ColorProvider,
                scope as RowScope,
            )

            else -> OutingsWidgetRowContent(
                first as String,
                second as ColorProvider,
                third as WidgetOutingData,
                scope as RowScope,
            )
        }
    }
}
