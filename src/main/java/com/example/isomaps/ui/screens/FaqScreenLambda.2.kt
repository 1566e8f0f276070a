/*
 * Renders one of twenty-nine numbered Compose blocks, or a fallback block, from three untyped
 * captured values, and an integer kind picks which block runs. Callers build an instance with one
 * of four constructors, which differ only in which argument goes into which slot. The Compose
 * runtime then calls invoke with the current Composer and change flags. invoke forwards to a
 * private composable lambda that calls Content, where a when on kind casts slot0..slot2 to the
 * types that branch needs and emits its UI. Many branches wrap click handlers or child lambdas in
 * remember, so the same handler object survives recomposition while its keys stay equal.
 */
package com.example.isomaps.ui.screens

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.ImageLoader
import com.example.isomaps.data.FaqRepository
import com.example.isomaps.model.Community
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.Outing
import com.example.isomaps.model.OutingParticipant
import com.example.isomaps.model.PersonalSegment
import com.example.isomaps.network.PersonalSegmentApi
import com.example.isomaps.network.RouteProfileService
import com.example.isomaps.ui.NluSearchClickAction
import com.example.isomaps.ui.NluSearchTopBarActions
import com.example.isomaps.util.CountryCallingCode
import com.example.isomaps.util.FaIcon
import com.example.isomaps.util.FaStyle
import com.example.isomaps.viewmodel.AuthenticationViewModel
import com.example.isomaps.viewmodel.ChatViewModel
import com.example.isomaps.viewmodel.ConnectedAppsViewModel
import com.example.isomaps.viewmodel.FriendsViewModel
import com.example.isomaps.viewmodel.GroupsViewModel
import com.example.isomaps.viewmodel.NotificationsViewModel
import kotlinx.coroutines.CoroutineScope

// Composable block taking (Composer, changed flags); kind selects the block, slot0..slot2 hold its captured values.
class FaqScreenLambda : (Any?, Any?) -> Unit {
    /**
     * Selects the branch in Content. Values 0 through 28 have their own branches, and any other
     * value, negatives included, falls to the last branch, which expects a segment state, a
     * coroutine scope and a segment API.
     */
    val kind: Int
    /**
     * The slots have no static type, and each branch casts them. If the constructor or slot order
     * does not match what the kind expects, construction still succeeds, but the first composition
     * throws ClassCastException.
     */
    val slot0: Any?
    val slot1: Any?
    val slot2: Any?

    constructor(
        slot1: Any?,
        state: MutableState<*>?,
        state1: MutableState<*>?,
        kind: Int,
    ) {
        // Stores state in slot0 and state1 in slot2, leaving the leading argument in slot1. This
        // matches branches such as 0 and 6, which read a state from slot0 and slot2.
        this.kind = kind
        this.slot1 = slot1
        this.slot0 = state
        this.slot2 = state1
    }

    /**
     * The MutableState comes third here but is stored in slot0, which fits branches 4, 8, 10, 12,
     * 14, 15 and 28. Each of them reads a state from slot0 and plain values from slot1 and slot2.
     */
    constructor(
        slot1: Any?,
        slot2: Any?,
        state: MutableState<*>?,
        kind: Int,
    ) {
        this.kind = kind
        this.slot1 = slot1
        this.slot2 = slot2
        this.slot0 = state
    }

    constructor(
        slot0: Any?,
        slot1: Any?,
        slot2: Any?,
        kind: Int,
    ) {
        // Stores the arguments in the order given, as used by the branches that delegate directly.
        this.kind = kind
        this.slot0 = slot0
        this.slot1 = slot1
        this.slot2 = slot2
    }

    // The fourth Int argument is ignored; the last one selects the block.
    constructor(
        slot0: Any?,
        slot1: Any?,
        slot2: Any?,
        ignored: Int,
        kind: Int,
    ) {
        // Stores the arguments in the same order as the three-slot constructor, so only the
        // trailing kind changes behavior.
        this.kind = kind
        this.slot0 = slot0
        this.slot1 = slot1
        this.slot2 = slot2
    }

    /**
     * Built once per instance. Content reads the slots each time it runs, so it always renders the
     * values given at construction.
     */
    private val content: @Composable () -> Unit = { Content() }

    /**
     * Both arguments are cast without a check: p1 must be a Composer and p2 an Int, or the call
     * throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?) {
        // A composable lambda runs as a function of the composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(p1 as Composer, p2 as Int)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        // Each branch reads its slots in its own order. For example, onBack comes from slot1 in
        // kinds 6, 12 and 14 but from slot0 in kind 25.
        when (kind) {
            0 -> {
                // The header row is a toggle. The remembered FaqClickAction holds the expanded
                // state, the trailing icon turns by rotation.value, and the body shows only while
                // expanded is true.
                val expanded = slot0 as MutableState<Boolean>
                val section = slot1 as FaqRepository.UiSection
                val rotation = slot2 as State<Float>
                Column {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = remember { FaqClickAction(0, expanded) })
                            .padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A fixed 24dp box makes each section's title start at the same offset,
                        // whatever the width of its glyph.
                        Box(modifier = Modifier.width(24.dp), contentAlignment = Alignment.Center) {
                            FaIcon(section.glyph, size = 18.dp, color = MaterialTheme.colorScheme.onSurface)
                        }
                        Spacer(Modifier.width(12.dp))
                        // weight(1f) gives the title all the width left over, which keeps the
                        // trailing icon at the row's right edge.
                        Text(
                            section.title,
                            modifier = Modifier.weight(1f),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        // Reads rotation.value during composition, so each new animated value
                        // recomposes this icon at the new angle.
                        FaIcon(
                            "\uf054",
                            modifier = Modifier.rotate(rotation.value),
                            size = 13.dp,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    // The section body is a remembered composable lambda built from the section.
                    // It enters and leaves with AnimatedVisibility's default transitions.
                    AnimatedVisibility(
                        visible = expanded.value,
                        content = rememberComposableLambda(-193718797, true, FaqSectionContent(section, 0))
                            as @Composable AnimatedVisibilityScope.() -> Unit,
                    )
                }
            }
            1 -> {
                val model = slot0 as AuthenticationViewModel
                val context = slot1 as Context
                // The button is enabled only when the text starts with a plus sign and has at
                // least eight characters, the plus included. For example, "+1234567" (8
                // characters) enables it, but "+123456" does not.
                val phoneNumber = slot2 as State<String>
                // The handler is rebuilt only when model or context changes. The phone text is not
                // a key, so it is not captured in the handler.
                TextButton(
                    onClick = remember(model, context) { AuthClickAction(model, context, 6) },
                    enabled = phoneNumber.value.startsWith("+") && phoneNumber.value.length >= 8,
                    content = phoneSubmitButtonContent,
                )
            }
            // Delegating branches pass the slots straight to another composable. A cast to
            // List<Nothing> checks only that the value is a List, because generic types are erased
            // at runtime.
            2 -> SearchResultsList(slot0 as List<Nothing>, slot1 as ImageLoader, slot2 as (Any?) -> Unit)
            3 -> ReactionDetailSheet(slot0 as List<Nothing>, slot1 as List<Nothing>, slot2 as () -> Unit)
            // The handler is keyed on all three values, so swapping any of them produces a new
            // MapClickAction.
            4 -> {
                val model = slot1 as ChatViewModel
                val index = slot2 as MutableIntState
                val state = slot0 as MutableState<*>
                TextButton(
                    onClick = remember(model, index, state) { MapClickAction(model, index, state, 6) },
                    content = chatConfirmButtonContent,
                )
            }
            5 -> ConversationRow(slot0 as Conversation, slot1 as String, slot2 as () -> Unit)
            // A top bar whose navigation icon and actions are remembered composable lambdas. The
            // icon closes over onBack, and the actions close over both states.
            6 -> {
                val onBack = slot1 as () -> Unit
                val state = slot0 as MutableState<*>
                val state1 = slot2 as MutableState<*>
                TopAppBar(
                    title = selectionTopBarTitle,
                    navigationIcon = rememberComposableLambda(1896602999, true, FaqNavigationIcon(14, onBack))
                        as @Composable () -> Unit,
                    actions = rememberComposableLambda(-1340686048, true, SelectionTopBarActions(state, state1, 4))
                        as @Composable RowScope.() -> Unit,
                )
            }
            7 -> SocialLinkIcon(slot0 as ImageVector, slot1 as String, slot2 as () -> Unit)
            // The handler is keyed on community and onAction only. A different state object passed
            // in later reaches a new handler only when one of those keys also changes.
            8 -> {
                val community = slot1 as Community
                val onAction = slot2 as (Any?) -> Unit
                val state = slot0 as MutableState<*>
                TextButton(
                    onClick = remember(community, onAction) { CommunityClickAction(community, onAction, state, 0) },
                    content = communityConfirmButtonContent,
                )
            }
            9 -> ConnectedAppsScreen(slot0 as ConnectedAppsViewModel, slot1 as () -> Unit, slot2 as Uri?)
            10 -> {
                // The handler is keyed on the picker state alone, and the two MutableStates are
                // captured when it is first built.
                val datePickerState = slot1 as DatePickerState
                val state = slot0 as MutableState<*>
                val state1 = slot2 as MutableState<*>
                TextButton(
                    onClick = remember(datePickerState) { MapClickAction(datePickerState, state, state1, 9) },
                    content = datePickerConfirmButtonContent,
                )
            }
            11 -> CountryCodePickerDialog(slot0 as CountryCallingCode, slot1 as (Any?) -> Unit, slot2 as () -> Unit)
            // Same top bar pattern as kind 6, but the actions receive the tab index state together
            // with slot0's state.
            12 -> {
                val onBack = slot1 as () -> Unit
                val index = slot2 as MutableIntState
                val state = slot0 as MutableState<*>
                TopAppBar(
                    title = tabbedTopBarTitle,
                    navigationIcon = rememberComposableLambda(771651702, true, FaqNavigationButton(2, onBack))
                        as @Composable () -> Unit,
                    actions = rememberComposableLambda(-1158641889, true, NluSearchTopBarActions(14, index, state))
                        as @Composable RowScope.() -> Unit,
                )
            }
            13 -> FollowersScreen(slot0 as FriendsViewModel, slot1 as () -> Unit, slot2 as (Any?) -> Unit)
            // Like kind 12, plus a container color taken from the theme's background, so the bar
            // blends into the screen behind it.
            14 -> {
                val onBack = slot1 as () -> Unit
                val model = slot2 as FriendsViewModel
                val state = slot0 as MutableState<*>
                TopAppBar(
                    title = friendsTopBarTitle,
                    navigationIcon = rememberComposableLambda(1108877961, true, FaqNavigationButton(7, onBack))
                        as @Composable () -> Unit,
                    actions = rememberComposableLambda(1297955058, true, NluSearchTopBarActions(17, model, state))
                        as @Composable RowScope.() -> Unit,
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.background),
                )
            }
            // A destructive action, shown with the theme's error color. The handler is rebuilt
            // when the model or the user changes.
            15 -> {
                val model = slot1 as FriendsViewModel
                val user = slot2 as FriendUser
                val state = slot0 as MutableState<*>
                TextButton(
                    onClick = remember(model, user) { MapClickAction(model, user, state, 11) },
                    colors = ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.error),
                    content = friendErrorButtonContent,
                )
            }
            16 -> FriendsListTab(slot0 as List<Nothing>, slot1 as (Any?) -> Unit, slot2 as (Any?) -> Unit)
            17 -> FriendRow(slot0 as FriendUser, slot1 as () -> Unit, slot2 as @Composable () -> Unit)
            // remember with no keys builds the handler once at this call site. It keeps the three
            // state objects from the first composition for as long as this branch stays in the
            // composition.
            18 -> {
                val state = slot0 as MutableState<*>
                val state1 = slot1 as MutableState<*>
                val state2 = slot2 as MutableState<*>
                TextButton(
                    onClick = remember { MapStateClickAction(state, state1, state2, 6) },
                    content = dialogConfirmButtonContent,
                )
            }
            19 -> DecimalNumberInput(slot0 as String, slot1 as (Any?) -> Unit, slot2 as Modifier)
            // The list is capped at 400dp tall, so long content scrolls inside that space instead
            // of growing the parent. Its content builder is rebuilt only when either list changes,
            // and itemContent is passed on uncast.
            20 -> {
                val list = slot0 as List<*>
                val list1 = slot1 as List<*>
                val itemContent = slot2
                LazyColumn(
                    modifier = Modifier.heightIn(max = 400.dp),
                    content = remember(list, list1) { MapListContent(list, list1, itemContent, 6) },
                )
            }
            21 -> SeasonPill(slot0 as RouteProfileService.SeasonKind, slot1 as Double?, slot2 as Double?)
            22 -> GroupsListScreen(slot0 as GroupsViewModel, slot1 as () -> Unit, slot2 as (Any?) -> Unit)
            23 -> LiveTrackingSheet(slot0 as List<Nothing>, slot1 as (Any?) -> Unit, slot2 as () -> Unit)
            // A 48dp icon button. The handler is keyed on state and context, while state1 is only
            // captured.
            24 -> {
                val state = slot0 as MutableState<*>
                val context = slot1 as Context
                val state1 = slot2 as MutableState<*>
                IconButton(
                    onClick = remember(state, context) { MapContextClickAction(context, state, state1, 0) },
                    modifier = Modifier.size(48.dp),
                    content = mapIconButtonContent,
                )
            }
            // Unlike the other top bar branches, onBack sits in slot0 here, and the third slot is
            // a read-only State.
            25 -> {
                val onBack = slot0 as () -> Unit
                val model = slot1 as NotificationsViewModel
                val state = slot2 as State<*>
                TopAppBar(
                    title = notificationsTopBarTitle,
                    navigationIcon = rememberComposableLambda(644273392, true, FaqNavigationButton(22, onBack))
                        as @Composable () -> Unit,
                    actions = rememberComposableLambda(1999842841, true, NluSearchTopBarActions(22, model, state))
                        as @Composable RowScope.() -> Unit,
                )
            }
            26 -> ScreenLandscape(slot0 as Modifier, slot1 as () -> Unit, slot2 as () -> Unit)
            27 -> ParticipantRow(slot0 as OutingParticipant, slot1 as Int?, slot2 as () -> Unit)
            28 -> {
                val outing = slot1 as Outing
                val label = slot2 as String?
                val state = slot0 as MutableState<*>
                // A full-screen black backdrop. The map fills it, and a 40dp half-transparent
                // circular close button overlays the top-start corner, inset 16dp. A null label is
                // shown as an empty string.
                Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
                    MeetingPointMapView(outing.meeting_lat, outing.meeting_lng, label ?: "", Modifier.fillMaxSize())
                    IconButton(
                        onClick = remember { OutingClickAction(8, state) },
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(16.dp)
                            .size(40.dp)
                            .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                        content = meetingMapIconContent,
                    )
                }
            }
            else -> {
                // The fallback branch shows a segment name with a favorite toggle. It covers every
                // kind above 28 or below 0.
                val segmentState = slot0 as MutableState<PersonalSegment?>
                val scope = slot1 as CoroutineScope
                val api = slot2 as PersonalSegmentApi
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f, fill = false) lets a long name shrink and end in an ellipsis on
                    // one line, without pushing the icon out of the row. A short name takes only
                    // the width it needs.
                    Text(
                        segmentState.value?.name ?: "",
                        modifier = Modifier.weight(1f, fill = false),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // Reading the value once into a local lets the null check smart-cast it. The
                    // same snapshot is then used for both the remember key and the handler.
                    val segment = segmentState.value
                    if (segment != null) {
                        Spacer(Modifier.width(10.dp))
                        Box(
                            modifier = Modifier.clickable(
                                onClick = remember(scope, api, segment) {
                                    // The segment is part of the key, so when the state holds a
                                    // different segment value, a new handler bound to that value
                                    // is built.
                                    NluSearchClickAction(scope, api, segment, segmentState, 21)
                                },
                            ),
                        ) {
                            // The icon is drawn solid when the segment is a favorite and in
                            // regular style otherwise, always in SegFavorite color.
                            FaIcon(
                                "\uf005",
                                style = if (segment.isFavorite) FaStyle.Solid else FaStyle.Regular,
                                size = 18.dp,
                                color = SegFavorite,
                            )
                        }
                    }
                }
            }
        }
    }
}
