/*
 * Draws one row of a lazy list. An integer classId, fixed at construction, chooses both the
 * element type expected in items and the layout used to draw it. The list calls invoke once per
 * item with its LazyItemScope and index. Invoke casts items[index] to the type that branch expects
 * and draws the matching row or card. Every branch sends taps to the single onOpenProfile callback
 * along with the tapped element, so the caller decides what a tap means for each element type.
 * Because items is an untyped List<*>, classId and the list contents must agree, or the cast fails
 * at runtime.
 */
package com.example.isomaps.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.isomaps.model.ChatFriend
import com.example.isomaps.model.ChatLinkItem
import com.example.isomaps.model.ChatMessage
import com.example.isomaps.model.Conversation
import com.example.isomaps.model.Community
import com.example.isomaps.model.CommunityOuting
import com.example.isomaps.model.Folder
import com.example.isomaps.model.FriendGroup
import com.example.isomaps.model.FriendUser
import com.example.isomaps.model.Share
import com.example.isomaps.model.SupportTicket
import com.example.isomaps.model.UserInvite

// Item content for the lazy lists; classId selects which list and row type is rendered.
class FriendsListTabItemContent(
    private val classId: Int,
    private val items: List<*>,
    private val onOpenProfile: (Any?) -> Unit
) {
    /**
     * The index must be within items, or the lookup throws. Each branch casts with a non-null
     * `as`, so a null element, or an element of another type, throws ClassCastException during
     * composition.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // classId values 0 to 12 each have their own branch, and every other value falls through
        // to else, which expects Share. Some branches share a type: 0, 3 and 5 all cast to
        // FriendUser, while 7 and 8 both cast to Community and differ only in the Boolean passed
        // to GroupCard.
        when(classId){
            0->{
                val user = items[index] as FriendUser
                // The trailing lambda passes a chevron icon into FriendRow. The click lambda
                // passes the FriendUser itself, not an id.
                FriendRow(user, { onOpenProfile(user) }) {
                    Icon(Icons.Default.ChevronRight, contentDescription = null)
                }
            }
            1->{
                val m = items[index] as Conversation
                // The clickable modifier is on the Card, so any tap inside the card opens the
                // conversation. The 4dp vertical padding sits outside the click area and spaces
                // out stacked cards.
                Card(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { onOpenProfile(m) },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                ) {
                    Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
                        // Chat name + member count
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(text = "🎚️ ", fontSize = 14.sp)
                            // weight(1f) gives the name and count column all the row width left
                            // after the emoji.
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = m.displayName,
                                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
                                )
                                Text(
                                    text = "${m.memberCount} members",
                                    style = MaterialTheme.typography.labelSmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant
                                )
                            }
                        }

                        Spacer(Modifier.height(4.dp))
                        // Joins three conversation fields into one dimmed line. For example,
                        // unreadCount 3, id 42 and communityId 7 render as "Unread: 3 . #42 .
                        // _7_". The alpha of 0.7 fades it below the member count.
                        Text(
                            text = "Unread: ${m.unreadCount} . #${m.id} . _${m.communityId}_",
                            style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.7f)
                        )
                    }
                }
            }
            2->{
                val m = items[index] as ChatLinkItem
                // clickable comes before padding in the chain, so the 16dp and 12dp padding around
                // the icon and text also responds to taps.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOpenProfile(m) }
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Link,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                    Spacer(Modifier.width(12.dp))
                    // With weight(1f), a long URL wraps within the remaining width. It is cut to
                    // two lines with an ellipsis instead of pushing the row wider.
                    Text(
                        text = m.url,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyMedium,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                }
                // The divider is emitted inside the item after the row, so every link item carries
                // its own separator, including the last one.
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
            }
            3->{
                val user = items[index] as FriendUser
                // FollowerRow receives only the user and the tap callback, with no trailing slot.
                FollowerRow(user, { onOpenProfile(user) })
            }
            4->{
                val invite = items[index] as UserInvite
                // The tap on the close icon also goes through onOpenProfile, carrying the
                // UserInvite. There is no separate dismiss callback here, so the caller's handler
                // must interpret that tap from the element type.
                InviteRow(invite, false) {
                    IconButton(onClick = { onOpenProfile(invite) }) {
                        Icon(Icons.Default.Close, contentDescription = null)
                    }
                }
            }
            5->{
                val user = items[index] as FriendUser
                // This uses the Card overload that takes onClick, so the card itself handles the
                // tap. It has no width modifier of its own, unlike the other card branches.
                Card(
                    onClick = { onOpenProfile(user) },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        AvatarImage(
                            avatarId = user.avatarId,
                            initials = user.initials,
                            modifier = Modifier.size(48.dp)
                        )
                        Spacer(Modifier.height(8.dp))
                        // maxLines = 1 on both the name and the handle caps this tile at two lines
                        // of text, whatever the lengths of the strings.
                        Text(
                            text = user.displayName,
                            style = MaterialTheme.typography.bodyMedium.copy(
                                fontWeight = FontWeight.SemiBold,
                                textAlign = TextAlign.Center
                            ),
                            maxLines = 1
                        )
                        Text(
                            text = user.handle,
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            maxLines = 1
                        )
                    }
                }
            }
            6->{
                val group = items[index] as FriendGroup
                Card(
                    modifier = Modifier.fillMaxWidth().clickable { onOpenProfile(group) },
                    colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceContainerLow)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(10.dp)
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(group.name, style = MaterialTheme.typography.bodySmall, maxLines = 1)
                            // Builds the group summary from isSmart and the size of memberIds. For
                            // example, isSmart true with five member ids renders "Smart • 5
                            // members", and isSmart false with none renders "Manual • 0 members".
                            Text(
                                "${if (group.isSmart) "Smart" else "Manual"} \u2022 ${group.memberIds.size} members",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        Icon(
                            Icons.Default.People,
                            null,
                            Modifier.size(20.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
            7->{
                val community = items[index] as Community
                // Same type and callback as classId 8. Only the Boolean argument differs, false
                // here and true there.
                GroupCard(community, false, { onOpenProfile(community) })
            }
            8->{
                val community = items[index] as Community
                GroupCard(community, true, { onOpenProfile(community) })
            }
            9->{
                val outing = items[index] as CommunityOuting
                // The outing element is passed back to the caller unchanged when tapped.
                OutingListCard(outing, { onOpenProfile(outing) })
            }
            10->{
                val friend = items[index] as ChatFriend
                // Unlike branch 0, this passes a ChatFriend and supplies no trailing content
                // lambda.
                FriendRow(friend, { onOpenProfile(friend) })
            }
            11->{
                val ticket = items[index] as SupportTicket
                // The tapped SupportTicket goes straight to onOpenProfile.
                TicketRow(ticket, { onOpenProfile(ticket) })
            }
            12->{
                val folder = items[index] as Folder
                // Here the trailing lambda is the tap handler itself, not slot content as in
                // branch 0.
                FavoriteFolderRow(folder) {
                    onOpenProfile(folder)
                }

                // As in branch 2, each folder item draws its own separator below the row.
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)

            }
            else->{
                // Reached for any classId other than 0 to 12, including negative values. An
                // unexpected id therefore shows up as a ClassCastException unless the list
                // actually holds Share elements.
                val share = items[index] as Share
                ListItem(
                    headlineContent = { Text(share.sharedWithName) },
                    supportingContent = { Text(share.status.orEmpty(), color = statusColor(share.status)) },
                    leadingContent = { Icon(Icons.Default.Person, contentDescription = null) },
                    trailingContent = { Icon(Icons.Default.ChevronRight, contentDescription = null) },
                    modifier = Modifier.clickable { onOpenProfile(share) }
                )
                // Each share item ends with its own thin divider, matching the link and folder
                // branches.
                HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)

            }
        }
    }
}
