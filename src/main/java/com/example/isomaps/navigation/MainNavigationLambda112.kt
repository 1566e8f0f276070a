/*
 * Builds the drawer's dropdown menu as a Compose column and picks between the traces submenu and
 * the main menu from the selection flag given on each call. The menu state lives in MutableState
 * objects held by the class, and these are handed to shared click-handler classes together with an
 * integer case index. Each onClick is wrapped in remember, keyed on the plain values it captures,
 * so a handler is rebuilt only when one of those values changes.
 */
package com.example.isomaps.navigation

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.example.isomaps.AuthActivityLambda7
import com.example.isomaps.network.ApiService
import com.example.isomaps.ui.NluSearchDialogLambda16
import com.example.isomaps.ui.screens.MapScreenLambda205
import com.example.isomaps.ui.screens.`MapScreenKt$$ExternalSyntheticLambda97` as MapScreenLambda97
import com.isomaps.R
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The SOS entry's trailing content: the red outlined "SOS" badge (MainNavigationLambda391 case 10). */
private val sosTrailingContent: @Composable () -> Unit = {
    Text(
        "SOS", Modifier.border(1.5.dp, Color(0xFFFF3B30), RoundedCornerShape(4.dp)).padding(horizontal = 2.dp, vertical = 1.dp),
        color = Color(0xFFFF3B30), fontSize = 8.sp, fontWeight = FontWeight.Black,
    )
}

/**
 * Drawer menu content: the traces submenu when `selection` is true, the main menu otherwise.
 */
class MainNavigationLambda112(
    val context: Context,
    val tracesMenuOpen: MutableState<Boolean>,
    val menuOpen: MutableState<Boolean>,
    val screenMode: MutableState<String?>,
    val screenModeArgs: MutableState<Boolean>,
    val userState: MutableState<*>,
    val shareState: MutableState<*>,
    val shareResultState: MutableState<*>,
    val sosVisible: MutableState<*>,
    val sosInProgress: MutableState<*>,
    val sosMessage: MutableState<*>,
    val sosError: MutableState<*>,
    val sosContacts: MutableState<*>,
    val navController: NavHostController,
    val apiService: ApiService,
    val onPeakRecognition: () -> Unit,
    val scope: CoroutineScope,
    val drawTraceEnabled: Boolean,
    val loopEnabled: Boolean,
    val isLoggedOut: Boolean,
    val peakRecognitionEnabled: Boolean,
) {
    /**
     * The booleans are vals fixed at construction, so a different menu layout needs a new instance
     * built with new values.
     */
    @Composable
    operator fun invoke(contentScope: AnimatedContentScope, selection: Boolean) {
        Column {
            // True gives a highlighted traces header, a divider and three trace actions. False
            // gives the main menu, which always ends with share-location and SOS.
            if (selection) {
                // The handler has no keys, so it is built once per composition slot.
                // NluSearchDialogLambda16 case 5 is adapted to () -> Unit by calling it and
                // discarding the result, and the cast changes only the static type of the same
                // state object.
                HamburgerItem(
                    "\uf053", stringResource(R.string.nav_traces), highlighted = true,
                    onClick = remember { NluSearchDialogLambda16(5, tracesMenuOpen as MutableState<Boolean?>).let { { it(); Unit } } },
                )
                HorizontalDivider()
                // The third positional argument is the negated flag, so drawTraceEnabled = false
                // passes true. The loop-gated items below follow the same pattern.
                HamburgerItem(
                    "\uf4d7", stringResource(R.string.navpill_drawTrace), !drawTraceEnabled,
                    onClick = remember(drawTraceEnabled, navController) {
                        // This is case 3. drawTraceEnabled is a key because the handler captures
                        // it, so a flag change yields a fresh handler instead of one still holding
                        // the old value.
                        MainNavigationKtExternalSyntheticLambda214(drawTraceEnabled, navController, menuOpen, screenMode, screenModeArgs, 3)
                    },
                )
                HamburgerItem(
                    "\uf021", stringResource(R.string.navpill_generateLoop), !loopEnabled,
                    onClick = remember(loopEnabled, navController) {
                        // This uses the same handler class as the entry above, with case 4 and
                        // loopEnabled in place of drawTraceEnabled.
                        MainNavigationKtExternalSyntheticLambda214(loopEnabled, navController, menuOpen, screenMode, screenModeArgs, 4)
                    },
                )
                // No flag gates this entry, so it gets only the controller, the menu flag and case
                // 3 of MainNavigationKtExternalSyntheticLambda22.
                HamburgerItem(
                    "\uf07c", stringResource(R.string.navpill_myTraces),
                    onClick = remember(navController) { MainNavigationKtExternalSyntheticLambda22(navController, menuOpen, 3) },
                )
            } else {
                // Logged-in users get the user row, settings and the full action list. Logged-out
                // users see only peak recognition (when enabled) and offline maps before the
                // shared tail.
                if (!isLoggedOut) {
                    // This is a plain DropdownMenuItem rather than HamburgerItem, so its text and
                    // leading icon come from userState through AuthActivityLambda7 cases 10 and
                    // 11. It sits on a background tinted at 10% alpha.
                    DropdownMenuItem(
                        modifier = Modifier.background(Color(0xFF649696).copy(alpha = 0.1f), RectangleShape),
                        text = { AuthActivityLambda7(10, userState)() },
                        onClick = remember(navController) { MainNavigationKtExternalSyntheticLambda22(navController, menuOpen, 4) },
                        leadingIcon = { AuthActivityLambda7(11, userState)() },
                    )
                    HamburgerItem(
                        "\uf013", stringResource(R.string.nav_settings),
                        onClick = remember(navController) { MainNavigationKtExternalSyntheticLambda22(navController, menuOpen, 5) },
                    )
                    HorizontalDivider()
                    // Start-activity passes explicit positional false, true and an orange color.
                    // It uses the four-argument MainNavigationKtExternalSyntheticLambda22
                    // constructor, which also receives screenMode and screenModeArgs.
                    HamburgerItem(
                        "\uf144", stringResource(R.string.navpill_startActivity), false, true, Color(0xFFEC672E),
                        onClick = remember(navController) {
                            MainNavigationKtExternalSyntheticLambda22(navController, menuOpen, screenMode, screenModeArgs)
                        },
                    )
                    // This entry is listed only while peakRecognitionEnabled is true, and its
                    // third argument still comes from loopEnabled.
                    if (peakRecognitionEnabled) {
                        HamburgerItem(
                            "\uf6fc", stringResource(R.string.navpill_peakRecognition), !loopEnabled,
                            onClick = remember(loopEnabled, onPeakRecognition) {
                                // onPeakRecognition is a key because it is captured. This branch
                                // passes case 1, while the logged-out branch passes case 0.
                                MainNavigationKtExternalSyntheticLambda218(loopEnabled, onPeakRecognition, menuOpen, screenMode, screenModeArgs, 1)
                            },
                        )
                    }
                    HamburgerItem(
                        "\uf019", stringResource(R.string.navpill_offlineMaps), !loopEnabled,
                        onClick = remember(loopEnabled, navController) {
                            // Offline maps passes case 0 here and case 2 in the logged-out branch.
                            MainNavigationKtExternalSyntheticLambda214(loopEnabled, navController, menuOpen, screenMode, screenModeArgs, 0)
                        },
                    )
                    // This works on the same tracesMenuOpen state as the submenu header, but with
                    // case 6 instead of the header's case 5.
                    HamburgerItem(
                        "\uf4d7", stringResource(R.string.nav_traces),
                        onClick = remember { NluSearchDialogLambda16(6, tracesMenuOpen as MutableState<Boolean?>).let { { it(); Unit } } },
                    )
                    HamburgerItem(
                        "\uf11e", stringResource(R.string.segments_title), !loopEnabled,
                        onClick = remember(loopEnabled, navController) {
                            // This is case 1, keyed on loopEnabled like the other loop-gated
                            // entries.
                            MainNavigationKtExternalSyntheticLambda214(loopEnabled, navController, menuOpen, screenMode, screenModeArgs, 1)
                        },
                    )
                    HamburgerItem(
                        "\uf0c0", stringResource(R.string.nav_groups),
                        onClick = remember(navController) { MainNavigationKtExternalSyntheticLambda22(navController, menuOpen, 2) },
                    )
                } else {
                    // The logged-out menu keeps only the two loop-gated entries, each with its own
                    // case index.
                    if (peakRecognitionEnabled) {
                        HamburgerItem(
                            "\uf6fc", stringResource(R.string.navpill_peakRecognition), !loopEnabled,
                            onClick = remember(loopEnabled, onPeakRecognition) {
                                MainNavigationKtExternalSyntheticLambda218(loopEnabled, onPeakRecognition, menuOpen, screenMode, screenModeArgs, 0)
                            },
                        )
                    }
                    HamburgerItem(
                        "\uf019", stringResource(R.string.navpill_offlineMaps), !loopEnabled,
                        onClick = remember(loopEnabled, navController) {
                            MainNavigationKtExternalSyntheticLambda214(loopEnabled, navController, menuOpen, screenMode, screenModeArgs, 2)
                        },
                    )
                }
                // This divider and the two entries after it appear in both login states.
                HorizontalDivider()
                HamburgerItem(
                    "\ue09a", stringResource(R.string.navpill_shareLocation),
                    onClick = remember(scope, context) {
                        // The keys are scope and context, the captured values that can change.
                        // MapScreenLambda97 case 3 also gets the menu flag and both share states,
                        // and its result is dropped to fit () -> Unit.
                        MapScreenLambda97(scope, context, menuOpen, shareState, shareResultState, 3).let { { it(); Unit } }
                    },
                )
                // The entry is highlighted in the same red as the sosTrailingContent badge, which
                // it passes as trailing content.
                HamburgerItem(
                    "", stringResource(R.string.navpill_sos), highlighted = true, color = Color(0xFFFF3B30),
                    trailing = sosTrailingContent,
                    onClick = remember(scope, apiService) {
                        // MapScreenLambda205 gets the menu flag, all five SOS states, the API
                        // service and the scope. It is keyed on scope and apiService because those
                        // are its captured non-state values.
                        MapScreenLambda205(
                            menuOpen, sosVisible, sosInProgress, sosMessage, sosError, sosContacts, apiService, scope,
                        )
                    },
                )
            }
        }
    }
}
