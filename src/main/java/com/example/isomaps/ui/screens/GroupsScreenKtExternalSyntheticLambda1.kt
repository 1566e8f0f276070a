/*
 * Packs three unrelated composable bodies behind one three-argument function value: a tabbed
 * community screen, a sensor list built lazily and a block of settings rows. Each constructor
 * fixes the variant and fills a shared set of untyped fields and states, so the same field holds
 * different things from one variant to the next. When invoked, the content lambda casts those
 * fields back to the types its branch expects and reads the states during composition, so changes
 * to them recompose the body. The caller must pass the argument, a Composer and an Int change
 * mask, in that order.
 */
package com.example.isomaps.ui.screens

import com.example.isomaps.ui.theme.IsomapsGreen
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.isomaps.components.settings.SegmentedControls
import com.example.isomaps.components.settings.SettingsDivider
import com.example.isomaps.components.settings.SettingsRowNavigation
import com.example.isomaps.components.settings.SettingsRowToggle
import com.example.isomaps.manager.BleManager
import com.example.isomaps.viewmodel.CommunityViewModel
import com.example.isomaps.viewmodel.SettingsViewModel
import com.example.isomaps.viewmodel.SettingsViewModel.AppColorScheme
import com.isomaps.R

/**
 * The warning is silenced because every branch casts untyped fields back to generic function, list
 * and state types that cannot be checked at run time.
 */
@Suppress("UNCHECKED_CAST")
class GroupsScreenKtExternalSyntheticLambda1 : Function3<Any?, Any?, Any?, Any?> {
    // 0: community tabs, 1: sensor list, 2: settings section
    val variant: Int
    /**
     * Holds the group-click callback, the BleManager or the SettingsViewModel, depending on the
     * constructor used; collaborator, handler and payload below are shared across variants in the
     * same way.
     */
    val subject: Any?
    val collaborator: Any?
    val handler: Any?
    val payload: Any?
    val extraState: State<*>
    /**
     * In the settings variant this is the lock flag whose negation is passed to every row and
     * control.
     */
    val firstState: State<*>
    val secondState: State<*>
    val thirdState: State<*>
    val fourthState: State<*>
    val fifthState: State<*>
    val sixthState: State<*>

    // Composable body for the selected variant; the argument is the padding or column scope handed in by the caller.
    private val content: @Composable (Any?) -> Unit = { argument ->
        when (variant) {
            0 -> {
                val values = argument as PaddingValues
                val onGroupClick = subject as (Any?) -> Unit
                val model = collaborator as CommunityViewModel
                val onOutingClick = handler as (Any?) -> Unit
                val tabs = payload as List<String>
                // This one state both highlights a tab and picks which tab body is shown below the
                // row.
                val selectedTab = extraState as MutableIntState
                Column(modifier = Modifier.fillMaxSize().padding(values)) {
                    // Padding comes after horizontalScroll, so the 16 dp insets belong to the
                    // scrolled content and move with the tabs instead of staying fixed at the
                    // row's edges.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .horizontalScroll(rememberScrollState())
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        tabs.forEachIndexed { index, title ->
                            val selected = selectedTab.intValue == index
                            // Keyed on index only; selectedTab is the same object for the whole
                            // life of this instance, so it does not need to be a key.
                            val onClick = remember(index) {
                                MapScreenLambda132(index, selectedTab, 4)
                            }
                            // With three tabs and selectedTab at 1, only the second Surface is
                            // painted IsomapsGreen and the other two use surfaceVariant.
                            Surface(
                                onClick = onClick,
                                shape = RoundedCornerShape(8.dp),
                                color = if (selected) IsomapsGreen else MaterialTheme.colorScheme.surfaceVariant,
                                content = GroupsScreenKtExternalSyntheticLambda4(title, 0, selected) as @Composable () -> Unit
                            )
                        }
                    }
                    // An index outside 0 to 2, for example from a tabs list longer than three,
                    // leaves the area below the tabs empty.
                    when (selectedTab.intValue) {
                        0 -> {
                            // Each refresh callback is remembered against the view model, and its
                            // trailing number matches the index of the tab it serves: 0, 1 or 2.
                            val onRefresh = remember(model) {
                                GroupsScreenKtExternalSyntheticLambda5(model, 0) as () -> Unit
                            }
                            // The list and its loading flag come from firstState and secondState;
                            // reading .value here ties this tab to their changes.
                            ExploreTab(
                                firstState.value as List<Nothing>,
                                onRefresh,
                                onGroupClick,
                                secondState.value as Boolean
                            )
                        }
                        1 -> {
                            val onRefresh = remember(model) {
                                GroupsScreenKtExternalSyntheticLambda5(model, 1) as () -> Unit
                            }
                            MyGroupsTab(
                                thirdState.value as List<Nothing>,
                                onRefresh,
                                onGroupClick,
                                fourthState.value as Boolean
                            )
                        }
                        2 -> {
                            val outings = fifthState.value as List<Nothing>
                            val loading = sixthState.value as Boolean
                            val onOutingAction = remember(model) {
                                // This second outing callback is built from the view model and
                                // passed alongside the caller's onOutingClick, which still handles
                                // plain clicks.
                                MapScreenLambda52(model, 4) as (Any?) -> Unit
                            }
                            val onRefresh = remember(model) {
                                GroupsScreenKtExternalSyntheticLambda5(model, 2) as () -> Unit
                            }
                            MyOutingsTab(outings, onRefresh, onOutingClick, onOutingAction, loading)
                        }
                        else -> {}
                    }
                }
            }
            1 -> {
                val values = argument as PaddingValues
                val manager = subject as BleManager
                val action = handler as () -> Unit
                val launcher = collaborator as ManagedActivityResultLauncher<*, *>
                // The states, manager, action and launcher are keys, so the list builder is
                // rebuilt only when one of those objects changes; payload and extraState are
                // captured but are not keys, so replacing only one of them keeps the old builder.
                val listContent = remember(
                    firstState, secondState, thirdState, manager, action, launcher,
                    fourthState, fifthState, sixthState
                ) {
                    SensorsScreenKtExternalSyntheticLambda9(
                        firstState, secondState, thirdState, payload as MutableState<*>,
                        manager, action, launcher, extraState as MutableState<*>,
                        fourthState, fifthState, sixthState
                    ) as LazyListScope.() -> Unit
                }
                // The 120 dp bottom content padding lets the last item scroll up that far past the
                // bottom edge.
                LazyColumn(
                    modifier = Modifier.padding(values).fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 120.dp),
                    content = listContent
                )
            }
            else -> {
                val model = subject as SettingsViewModel
                val showLanguage = handler as MutableState<*>
                val showItineraries = collaborator as MutableState<*>
                val showLiveTracking = payload as MutableState<*>
                val languageTitle = stringResource(R.string.settings_language)
                // Remembered without keys, so the callback is built once and keeps the first
                // showLanguage it captured; the itinerary and live-tracking callbacks below follow
                // the same pattern.
                val onLanguageClick = remember {
                    StatsScreenLambda6(2, showLanguage)
                }
                // Every row and control in this branch receives the negation of firstState's
                // Boolean, so when that flag is true all of them get false at once.
                SettingsRowNavigation(
                    languageTitle,
                    onLanguageClick,
                    !(firstState.value as Boolean),
                    TracesScreenLambda25(secondState, 5) as @Composable () -> Unit
                )
                SettingsDivider()
                Text(
                    text = stringResource(R.string.settings_theme),
                    style = MaterialTheme.typography.labelLarge
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The labels are resolved on every composition, so a locale change relabels the
                // options while the enum values stay the same.
                val colorSchemes = listOf(
                    stringResource(R.string.theme_system) to AppColorScheme.System,
                    stringResource(R.string.theme_light) to AppColorScheme.Light,
                    stringResource(R.string.theme_dark) to AppColorScheme.Dark
                )
                // The current scheme comes from thirdState, and model::setAppColorScheme is passed
                // as a bound reference, so the new selection goes straight to the view model.
                SegmentedControls(
                    colorSchemes,
                    thirdState.value as AppColorScheme,
                    model::setAppColorScheme,
                    !(firstState.value as Boolean),
                    Modifier.fillMaxWidth(),
                    0.dp
                )
                Spacer(modifier = Modifier.height(16.dp))
                val itinerariesTitle = stringResource(R.string.settings_itineraries)
                val onItinerariesClick = remember {
                    StatsScreenLambda6(3, showItineraries)
                }
                SettingsRowNavigation(
                    itinerariesTitle,
                    onItinerariesClick,
                    !(firstState.value as Boolean),
                    TracesScreenLambda25(fourthState, 6) as @Composable () -> Unit
                )
                SettingsDivider()
                val liveTrackingTitle = stringResource(R.string.settings_liveTracking)
                val onLiveTrackingClick = remember {
                    StatsScreenLambda6(4, showLiveTracking)
                }
                SettingsRowNavigation(
                    liveTrackingTitle,
                    onLiveTrackingClick,
                    !(firstState.value as Boolean),
                    TracesScreenLambda25(fifthState, 7) as @Composable () -> Unit
                )
                SettingsDivider()
                // The imperial toggle reads sixthState, while the Fahrenheit toggle below reads
                // extraState; both write through setters on the same view model.
                SettingsRowToggle(
                    stringResource(R.string.settings_useImperialUnits),
                    sixthState.value as Boolean,
                    model::setUsesImperial,
                    !(firstState.value as Boolean)
                )
                SettingsDivider()
                SettingsRowToggle(
                    stringResource(R.string.settings_useFahrenheit),
                    extraState.value as Boolean,
                    model::setUsesFahrenheit,
                    !(firstState.value as Boolean)
                )
            }
        }
    }

    /**
     * Sensor-list variant. The two trailing MutableStates go into payload and extraState, and the
     * list builder receives them in its fourth and eighth positions, not in the order they are
     * given here.
     */
    constructor(
        firstState: MutableState<*>,
        secondState: MutableState<*>,
        thirdState: MutableState<*>,
        manager: BleManager,
        action: Function0<*>,
        launcher: ManagedActivityResultLauncher<*, *>,
        fourthState: MutableState<*>,
        fifthState: MutableState<*>,
        sixthState: MutableState<*>,
        firstMutableState: MutableState<*>,
        secondMutableState: MutableState<*>
    ) {
        this.variant = 1
        this.firstState = firstState
        this.secondState = secondState
        this.thirdState = thirdState
        this.subject = manager
        this.handler = action
        this.collaborator = launcher
        this.fourthState = fourthState
        this.fifthState = fifthState
        this.sixthState = sixthState
        this.payload = firstMutableState
        this.extraState = secondMutableState
    }

    /**
     * Settings variant. Each show flag is stored so a row's click can reach it, and each matching
     * State feeds that row's trailing content: the language row uses secondState, the itineraries
     * row fourthState and the live-tracking row fifthState.
     */
    constructor(
        model: SettingsViewModel,
        showLanguage: MutableState<*>,
        settingsLocked: State<*>,
        languageState: State<*>,
        colorSchemeState: State<*>,
        showItineraries: MutableState<*>,
        itinerariesState: State<*>,
        showLiveTracking: MutableState<*>,
        liveTrackingState: State<*>,
        usesImperialState: State<*>,
        usesFahrenheitState: State<*>
    ) {
        this.variant = 2
        this.subject = model
        this.handler = showLanguage
        this.firstState = settingsLocked
        this.secondState = languageState
        this.thirdState = colorSchemeState
        this.collaborator = showItineraries
        this.fourthState = itinerariesState
        this.payload = showLiveTracking
        this.fifthState = liveTrackingState
        this.sixthState = usesImperialState
        this.extraState = usesFahrenheitState
    }

    /**
     * Community variant. The three content lists and their loading flags fill firstState through
     * sixthState in pairs: explore, my groups, then outings.
     */
    constructor(
        onGroupClick: Function1<*, *>,
        model: CommunityViewModel,
        onOutingClick: Function1<*, *>,
        tabs: List<*>,
        selectedTab: MutableIntState,
        exploreGroups: MutableState<*>,
        exploreLoading: MutableState<*>,
        myGroups: MutableState<*>,
        myGroupsLoading: MutableState<*>,
        outings: MutableState<*>,
        outingsLoading: MutableState<*>
    ) {
        this.variant = 0
        this.subject = onGroupClick
        this.collaborator = model
        this.handler = onOutingClick
        this.payload = tabs
        this.extraState = selectedTab
        this.firstState = exploreGroups
        this.secondState = exploreLoading
        this.thirdState = myGroups
        this.fourthState = myGroupsLoading
        this.fifthState = outings
        this.sixthState = outingsLoading
    }

    // Runs the composable body with the composer and change flags passed in by the caller.
    override fun invoke(argument: Any?, composer: Any?, changed: Any?): Any? {
        // Not a Kotlin function-type cast: a composable lambda reports arity 2 and would fail it.
        castContent<Function3<Any?, Composer, Int, Unit>>(content).invoke(argument, composer as Composer, changed as Int)
        // The result is always Unit whatever the branch; a composer that is not a Composer or a
        // changed value that is not an Int makes the casts above throw ClassCastException.
        return Unit
    }
}

private fun <T> castContent(value: Any?): T = value as T
